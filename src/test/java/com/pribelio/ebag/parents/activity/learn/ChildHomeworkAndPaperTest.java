/*
 * Opens ChildHomeworkAndPaperActivity the way the learning centre's buttons do, and checks the
 * homework, paper and class-performance lists built from exams that the portal assigns and
 * finishes. Each test first calls child, which logs in a parent, selects a child and puts that
 * child in a class. It then seeds exams through assignExam and finishExam. Which list shows an
 * exam depends on the button used to open the screen. The static helpers open, tab, list, row and
 * text are shared with ChildStudyTaskTest, and rows come from the adapter's getView, so their
 * buttons are wired without a layout pass.
 */
package com.pribelio.ebag.parents.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.MainActivity;
import com.pribelio.ebag.parents.activity.PaperReportActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.StudentExam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** F3 the child's homework, F4 the child's papers, F5 class performance, and F9 pushed learning tasks. */
public class ChildHomeworkAndPaperTest extends AppTest {

	/** The screen as the learning centre's button opens it, on its first (语文) tab. */
	static ChildHomeworkAndPaperActivity open(int button) {
		// Builds the launch intent through LearningCentreTest from a MainActivity, then starts
		// this screen with it.
		MainActivity main = LearningCentreTest.main();
		Intent i = LearningCentreTest.open(main, button);
		return Robolectric.buildActivity(ChildHomeworkAndPaperActivity.class, i).setup().get();
	}

	/** The view of the first tab's fragment. */
	static View tab(android.support.v4.app.FragmentActivity a) {
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so
		// position 0 is the first tab.
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
	}

	static ListView list(View tab, int id) {
		ListView l = tab.findViewById(id);
		// Waits for at least one data row, not counting header and footer views, so a list that
		// holds only its footer does not pass.
		waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() > 0);
		return l;
	}

	/** Row i as its adapter builds it (the adapter wires the row's buttons). */
	static View row(ListView l, int i) {
		// Adds the header count so that i indexes data rows.
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Child child(String account) {
		loggedInParent(account, "家长庚");
		// The returned child supplies the user id that the class and the exams are tied to.
		Child child = selectedChild(account, "小华");
		portal().addClass("三(2)班", "3", "赵老师", "yw", child.getUserId());
		return child;
	}

	@Test
	public void homeworkListOpensFinishedReport() {
		Child child = child("13700002021");
		// Only this exam is finished. The second yw exam stays open and the sx exam belongs to
		// another tab, so the first tab lists two rows, one of them unfinished.
		int done = portal().assignExam(child.getUserId(), "2", "yw", "语文作业一");
		portal().finishExam(done, "B");
		portal().assignExam(child.getUserId(), "2", "yw", "语文作业二");
		portal().assignExam(child.getUserId(), "2", "sx", "数学作业");
		ChildHomeworkAndPaperActivity a = open(R.id.tv_child_homework);
		assertEquals("小孩作业", text(a.getWindow().getDecorView(), R.id.title_text));
		View tab = tab(a);
		ListView l = list(tab, R.id.listView);
		assertEquals(2, l.getAdapter().getCount());
		assertEquals("当期学期未完成作业(1)次", text(tab, R.id.tv_unfinished_sum));

		// Row 0 is the exam assigned later, which is still open.
		View open = row(l, 0);
		assertEquals("未完成", text(open, R.id.tv_finish_status));
		open.findViewById(R.id.tv_check_homework).performClick();
		assertEquals("学生未完成作业!", ShadowToast.getTextOfLatestToast());
		// An open exam only toasts, and no report activity is queued.
		assertNull(shadowOf(a).getNextStartedActivity());

		View finished = row(l, 1);
		assertEquals("已批改", text(finished, R.id.tv_finish_status));
		finished.findViewById(R.id.tv_check_homework).performClick();
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkpaperActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(done, ((StudentExam) report.getSerializableExtra("list")).getId());
		// The report receives the whole StudentExam under "list" and the role "parent".
		assertEquals("parent", report.getStringExtra("key_role"));
	}

	@Test
	public void papersListShowsFinishedPapersAndOpensReport() {
		Child child = child("13700002022");
		// Only the finished paper is listed, so the second paper is absent.
		int done = portal().assignExam(child.getUserId(), "1", "yw", "期中语文试卷");
		portal().finishExam(done, "B");
		portal().assignExam(child.getUserId(), "1", "yw", "期末语文试卷");
		ChildHomeworkAndPaperActivity a = open(R.id.tv_child_papers);
		ListView l = list(tab(a), R.id.listView);
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("期中语文试卷", text(row(l, 0), R.id.tv_title));
		l.performItemClick(row(l, 0), 0, 0);
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals(PaperReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(done, report.getIntExtra("student_paper_id", 0));
		// The report gets both the child's paper id and the paper id that the portal links to it.
		assertEquals(portal().examPaperOf(done), report.getIntExtra("paperId", 0));
	}

	@Test
	public void classPerformanceSplitsOpenAndFinishedExercisesAndLoadsMore() {
		Child child = child("13700002023");
		// One open exercise, then eleven finished ones. The first page holds the newest ten
		// finished ones, and the open one has not loaded yet.
		portal().assignExam(child.getUserId(), "3", "yw", "随堂练习");
		int newest = 0;
		for (int i = 0; i < 11; i++) {
			newest = portal().assignExam(child.getUserId(), "3", "yw", "随堂练习" + i);
			portal().finishExam(newest, "B");
		}
		ChildHomeworkAndPaperActivity a = open(R.id.tv_expression);
		View tab = tab(a);
		ListView finished = list(tab, R.id.lv_finish);
		ListView open = tab.findViewById(R.id.lv_unfinish);
		// newest first: the first page holds ten finished exercises
		assertEquals(10, finished.getAdapter().getCount() - 2);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_unfinish_empty).getVisibility());
		// Row 0 is the newest finished exercise, the last one assigned in the loop.
		row(finished, 0).findViewById(R.id.btn).performClick();
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkpaperActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(newest, ((StudentExam) report.getSerializableExtra("list")).getId());

		// "查看更多" under the finished list loads the next page: the oldest finished one and the open one
		View footer = finished.getAdapter().getView(finished.getAdapter().getCount() - 1, null, finished);
		((android.view.ViewGroup) footer).getChildAt(0).performClick();
		// The second page adds the oldest finished exercise, making 11, and the open one, which
		// fills lv_unfinish and hides its empty label.
		waitFor(() -> finished.getAdapter().getCount() - 2 == 11);
		assertEquals(1, open.getAdapter().getCount());
		assertEquals(View.GONE, tab.findViewById(R.id.tv_unfinish_empty).getVisibility());
		row(open, 0).findViewById(R.id.btn).performClick();
		// An unfinished exercise only toasts.
		assertEquals("学生还没完成作业", ShadowToast.getTextOfLatestToast());
	}
}
