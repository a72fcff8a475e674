package com.pribelio.ebag.parents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.pribelio.ebag.parents.ClassAreaSupport;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.ClazzList;

import org.junit.Test;
import org.robolectric.Robolectric;

/** C3: the parent picks one of the classes of the children; the screen returns it with result 260. */
public class MyClassListActivityTest extends ClassAreaSupport {

	@Test
	public void pickedClassIsReturned() {
		childInClass("13900000711", "三年级五班");
		MyClassListActivity a = Robolectric.buildActivity(MyClassListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.listview_my_class);
		// the list's header row is position 0
		waitFor(() -> rows(list) == 1);
		assertEquals("三年级五班", text(row(list.getAdapter(), 1), R.id.tv_class_name));

		list.performItemClick(row(list.getAdapter(), 1), 1, 1);
		assertTrue(a.isFinishing());
		assertEquals(260, shadowOf(a).getResultCode());
		assertEquals("三年级五班", ((ClazzList) shadowOf(a).getResultIntent().getSerializableExtra("class")).getClassName());
	}
}
