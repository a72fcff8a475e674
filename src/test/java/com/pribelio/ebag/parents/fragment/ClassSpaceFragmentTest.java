/*
 * Drives the class-space screens in Robolectric against portal data seeded through
 * ClassAreaSupport's helpers. The first test opens the third tab of MainActivity, checks the class
 * name, latest notice and newest-topic line, follows the topic row into ClassTalkActivity and then
 * repeats the screen for a child with no class. The second test hosts SpaceFragment in a bare
 * FragmentActivity and reads its member grid, its topic list and, after turning the pager, its
 * dynamics list. Views filled by network loads are read only after waitFor has seen them filled.
 */
package com.pribelio.ebag.parents.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.pribelio.ebag.parents.ClassAreaSupport;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.MainActivity;
import com.pribelio.ebag.parents.activity.myclass.ClassTalkActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.util.StorageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The class space: tab 3 of the main screen (D1) and the three-tab SpaceFragment (D6). */
public class ClassSpaceFragmentTest extends ClassAreaSupport {

	@Test
	public void tabThreeShowsTheChildsClassSpace() {
		// The class name given here is the text the tab must later show in tv_class_name.
		Child child = childInClass("13900000741", "五年级三班");
		portal().addNotice(child.getClassId(), "下周一升旗");
		publishTopic("大家好");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_rbt3).performClick();
		// The tab's views exist only after the click, so the null test runs first and keeps text()
		// from being called on a view that is not there yet.
		waitFor(() -> main.findViewById(R.id.tv_class_name) != null && "五年级三班".equals(text(main, R.id.tv_class_name)));
		// The notice and the topic line come from separate loads, so one condition waits for both;
		// the empty check tells that the topic line has been written.
		waitFor(() -> "下周一升旗".equals(text(main, R.id.tv_content)) && !text(main, R.id.tv_new_topic).isEmpty());
		assertEquals("家长41发表了新话题", text(main, R.id.tv_new_topic));
		main.findViewById(R.id.layout_topic).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ClassTalkActivity.class.getName(), next.getComponent().getClassName());
		// The class id travels in the "id" extra; the default of 0 would match the no-class value
		// used below, so a missing extra would fail this assert.
		assertEquals(child.getClassId(), next.getIntExtra("id", 0));

		// a child in no class: nothing is asked, every entry says so
		child.setClassId(0);
		// The child is saved with class id 0 before a fresh MainActivity is built, so the new
		// screen reads the class-less child; the first activity is left as it was.
		StorageUtil.getInstance().saveChildDetail(app(), child);
		MainActivity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
		main2.findViewById(R.id.home_rbt3).performClick();
		waitFor(() -> main2.findViewById(R.id.tv_class_name) != null);
		assertEquals("没有加入班级~赶快加入吧", text(main2, R.id.tv_class_name));
		main2.findViewById(R.id.layout_schedule).performClick();
		// With no class, the schedule entry answers with a toast instead of starting a screen.
		assertEquals("小孩还没有加入班级，赶快加入班级吧~~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void spaceTabsShowMembersTopicsAndDynamics() {
		Child child = childInClass("13900000742", "五年级四班");
		portal().addNotice(child.getClassId(), "家长会通知");
		portal().addEvent(child.getClassId(), "班级获得流动红旗");
		publishTopic("作业有点多");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SpaceFragment()).commit();
		// Running the pending transaction at once makes the fragment's views exist before the
		// waits look up their ids.
		host.getSupportFragmentManager().executePendingTransactions();

		waitFor(() -> {
			GridView g = host.findViewById(R.id.gv_class_member);
			// Two members are expected: the teacher at position 0 and the child at position 1, as
			// the next asserts check.
			return g != null && g.getAdapter() != null && g.getAdapter().getCount() == 2;
		});
		GridView members = host.findViewById(R.id.gv_class_member);
		assertEquals("王老师", text(row(members.getAdapter(), 0), R.id.tv_username_item_class_menber));
		assertEquals("小明", text(row(members.getAdapter(), 1), R.id.tv_username_item_class_menber));

		waitFor(() -> {
			ListView l = host.findViewById(R.id.lv_topic_list);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1;
		});
		ListView topics = host.findViewById(R.id.lv_topic_list);
		assertEquals("作业有点多", text(row(topics.getAdapter(), 0), R.id.content_text));

		// the dynamics page is made when the pager turns to it
		((android.support.v4.view.ViewPager) host.findViewById(R.id.pager)).setCurrentItem(2);
		waitFor(() -> {
			ListView l = host.findViewById(R.id.lv_class_dynamic);
			// Two dynamics are expected, with the event added above the newest and so at position
			// 0.
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 2;
		});
		ListView dynamics = host.findViewById(R.id.lv_class_dynamic);
		View newest = row(dynamics.getAdapter(), 0);
		assertEquals("班级获得流动红旗", text(newest, R.id.tv_content_item_class_dynamic));
	}
}
