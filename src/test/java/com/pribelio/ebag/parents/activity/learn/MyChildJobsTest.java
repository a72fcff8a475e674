/*
 * Robolectric tests of the my-children screen and the child detail screen, built on the start,
 * type, tap, toast and text helpers of AccountAreaSupport. The first test generates a second
 * child, checks its account number in the dialog and in its row, then taps the row to switch the
 * selected child. The second checks the detail screen against the account that the portal holds.
 */
package com.pribelio.ebag.parents.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AccountAreaSupport;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.view.CreateebagNODialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** B3 my children (with B2's 书包号 dialog), B4 child detail. */
public class MyChildJobsTest extends AccountAreaSupport {

	@Test
	public void myChildrenListsGeneratesAndSwitches() {
		loggedInParent("13600005031", "家长");
		selectedChild("13600005031", "小明");
		MyChildActivity my = start(MyChildActivity.class, new Intent());
		ListView list = my.findViewById(R.id.child_list);
		// At first only the child made by selectedChild is listed.
		waitFor(() -> list.getAdapter().getCount() == 1);

		type(my, R.id.nickname_edt, "小红");
		type(my, R.id.pws_edt, "123456");
		tap(my, R.id.generate_but);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The dialog is picked out by type from every shown dialog, since the latest one need not
		// be it.
		Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CreateebagNODialog).findFirst().get();
		// The new child is the second item, at index 1.
		Child made = (Child) list.getAdapter().getItem(1);
		assertEquals(portal().accountOf(made.getUserId()), ((TextView) dialog.findViewById(R.id.ebagNo_text)).getText().toString());
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertFalse(dialog.isShowing());
		TextView shown = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_ebagNo);
		assertEquals("书包号:" + portal().accountOf(made.getUserId()), shown.getText().toString());

		// Tapping the new child's row switches to it: the screen finishes and storage holds that
		// child's id.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		toast("切换到小孩\"小红\"");
		assertTrue(my.isFinishing());
		assertEquals(made.getUserId(), StorageUtil.getInstance().getChildEntity(app()).getUserId());
	}

	@Test
	public void childDetailShowsAccountFromServer() {
		loggedInParent("13600005032", "家长");
		Child child = selectedChild("13600005032", "小明");
		// userId is passed as a String extra.
		ChildDataActivity data = start(ChildDataActivity.class, new Intent().putExtra("userId", String.valueOf(child.getUserId()))
				.putExtra("name", "小明").putExtra("schoolName", "实验小学").putExtra("className", "三年级一班"));
		// The account number is the only value not passed in, so the check waits until it equals
		// the portal's.
		waitFor(() -> text(data, R.id.child_ebag_No).equals(portal().accountOf(child.getUserId())));
		assertEquals("小明", text(data, R.id.child_name));
		assertEquals("实验小学", text(data, R.id.child_schoolName));
	}
}
