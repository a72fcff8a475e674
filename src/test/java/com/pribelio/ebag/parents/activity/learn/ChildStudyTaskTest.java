/*
 * Seeds a child with two pushed tasks and one class homework through
 * ChildHomeworkAndPaperTest.child. It opens ChildStudyTaskActivity with the intent that
 * AssignHomeworkActivity's tv_release button starts, and reads the first tab with that test's
 * static helpers. Only the two pushed tasks are listed, the unfinished one first. Clicking that
 * one toasts and starts nothing, while the finished one opens WorkpaperActivity with its exam and
 * a "task" marker.
 */
package com.pribelio.ebag.parents.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.StudentExam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** F9: the learning tasks pushed to the child, opened from 布置作业's 已推送. */
public class ChildStudyTaskTest extends AppTest {

	@Test
	public void pushedTasksListOpensFinishedTaskReport() {
		Child child = ChildHomeworkAndPaperTest.child("13700002031");
		int done = portal().assignExam(child.getUserId(), "4", "yw", "推送练习一");
		portal().finishExam(done, "B");
		portal().assignExam(child.getUserId(), "4", "yw", "推送练习二");
		// Assigned with a different code from the two tasks and kept out of this list, which is
		// why it holds two rows.
		portal().assignExam(child.getUserId(), "2", "yw", "班级作业");
		AssignHomeworkActivity assign = Robolectric.buildActivity(AssignHomeworkActivity.class).setup().get();
		assign.findViewById(R.id.tv_release).performClick();
		Intent i = shadowOf(assign).getNextStartedActivity();
		ChildStudyTaskActivity a = Robolectric.buildActivity(ChildStudyTaskActivity.class, i).setup().get();
		View tab = ChildHomeworkAndPaperTest.tab(a);
		ListView l = ChildHomeworkAndPaperTest.list(tab, R.id.listView);
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("当期学期未完成作业(1)次", ChildHomeworkAndPaperTest.text(tab, R.id.tv_unfinished_sum));

		View open = ChildHomeworkAndPaperTest.row(l, 0);
		assertEquals("推送练习二", ChildHomeworkAndPaperTest.text(open, R.id.tv_name));
		open.findViewById(R.id.layout_unfinish_state).performClick();
		assertEquals("学生未完成作业!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		ChildHomeworkAndPaperTest.row(l, 1).findViewById(R.id.layout_finish).performClick();
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkpaperActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(done, ((StudentExam) report.getSerializableExtra("list")).getId());
		// The "task" extra marks the report as opened from the task list.
		assertEquals("task", report.getStringExtra("task"));
	}
}
