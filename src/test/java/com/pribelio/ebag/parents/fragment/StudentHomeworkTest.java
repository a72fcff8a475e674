/*
 * Walks one homework through the parent app in Robolectric. A class and an sx exam are seeded on
 * the portal for the selected child, and the exam is opened from StudentExamFragment's list into
 * HomeworkTypeActivity and its exercise screen. An answer is then picked in ExerciseDxActivity,
 * the homework is submitted twice and the finished report is opened. Order matters: the choice
 * must be recorded before the submit tap, and list() builds a new fragment so that the second
 * visit shows the homework as done. list() and row() hold the fragment setup and first-row
 * inflation that both visits share.
 */
package com.pribelio.ebag.parents.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.learn.ExerciseActivity;
import com.pribelio.ebag.parents.activity.learn.ExerciseDxActivity;
import com.pribelio.ebag.parents.activity.learn.HomeworkTypeActivity;
import com.pribelio.ebag.parents.activity.learn.WorkpaperActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.StudentExam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** F11: the parent opens the child's unfinished 数学 homework from the students' list, answers and hands it in. */
public class StudentHomeworkTest extends AppTest {

	@Test
	public void childsHomeworkIsAnsweredAndHandedIn() {
		loggedInParent("13900000101", "家长辛");
		Child child = selectedChild("13900000101", "小华");
		// The class's subject code "sx" matches both the exam's subject and the "type" argument
		// that list() gives the fragment.
		portal().addClass("一(3)班", "1", "赵老师", "sx", child.getUserId());
		portal().assignExam(child.getUserId(), "2", "sx", "数学作业");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		View list = list(host);
		// The count line reflects the single unfinished exam assigned above.
		assertEquals("当期学期未完成作业(1)次", ((TextView) list.findViewById(R.id.tv_unfinished_sum)).getText().toString());
		row(list).findViewById(R.id.layout_unfinish_state).performClick();
		// getNextStartedActivity only records the intent, so the screen is then built from that
		// intent to receive the same extras.
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(HomeworkTypeActivity.class.getName(), open.getComponent().getClassName());

		HomeworkTypeActivity hw = Robolectric.buildActivity(HomeworkTypeActivity.class, open).setup().get();
		assertEquals("做作业", ((TextView) hw.findViewById(R.id.title_text)).getText().toString());
		assertEquals("未完成", ((TextView) hw.findViewById(R.id.tv_practice)).getText().toString());
		assertEquals(View.GONE, hw.findViewById(R.id.layout_oral_practice).getVisibility());
		// 练习: the paper's questions, fetched by the screen, go to the exercise screen
		hw.findViewById(R.id.layout_practice).performClick();
		Intent practice = shadowOf(hw).getNextStartedActivity();
		// The question list in the extra is filled by the screen's own fetch after the intent is
		// made, so the test waits for it to hold four questions instead of asserting at once.
		List<Question> questions = (List<Question>) practice.getSerializableExtra("list");
		waitFor(() -> questions.size() == 4);
		ExerciseActivity ex = Robolectric.buildActivity(ExerciseActivity.class, practice).setup().get();
		assertEquals(View.VISIBLE, ex.findViewById(R.id.ll_exercise_dx).getVisibility());

		// answering: the single-choice screen records the choice in ExerciseActivity's answers map
		int paper = ((StudentExam) open.getSerializableExtra("list")).getExamPaperId();
		Intent dx = new Intent(app(), ExerciseDxActivity.class).putExtra("paperId", paper).putExtra("questionType", "dx")
				.putExtra("key_role", "student");
		ExerciseDxActivity d = Robolectric.buildActivity(ExerciseDxActivity.class, dx).setup().get();
		ViewPager pager = d.findViewById(R.id.contentPager);
		waitFor(() -> pager.getAdapter() != null);
		// The first question's page is built directly through the pager's adapter so that its
		// radio buttons exist and can be clicked.
		View question = (View) pager.getAdapter().instantiateItem((View) pager, 0);
		question.findViewById(R.id.radio_b).performClick();

		hw.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second tap on the same screen must answer that the homework is already handed in,
		// which shows the first submit was kept.
		hw.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "作业已提交".equals(ShadowToast.getTextOfLatestToast()));

		// the list again: the homework is done and its report has the scored answer
		row(list(host)).findViewById(R.id.layout_finish).performClick();
		WorkpaperActivity report = Robolectric.buildActivity(WorkpaperActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		waitFor(() -> report.findViewById(R.id.layout_exercise).getVisibility() == View.VISIBLE);
		// The progress bar's value is read by reflection from its field named progress; 10 is the
		// value the scored answer must leave there.
		assertEquals(10, (int) ReflectionHelpers.getField(report.findViewById(R.id.progress_exercise), "progress"));
	}

	/** The students' sx homework list (held by TeacherHomeworkActivity, which nothing starts), once loaded. */
	private static View list(FragmentActivity host) {
		StudentExamFragment f = new StudentExamFragment();
		Bundle args = new Bundle();
		args.putString("type", "sx");
		f.setArguments(args);
		// replace rather than add, so the second visit swaps out the first fragment instead of
		// stacking a second one.
		host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f).commit();
		// Without this the transaction would run later and getView() below would still be null.
		host.getSupportFragmentManager().executePendingTransactions();
		ListView rows = f.getView().findViewById(R.id.listView);
		// Exactly one row is expected, the one assigned homework.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		return f.getView();
	}

	private static View row(View list) {
		ListView rows = list.findViewById(R.id.listView);
		// The row is built anew by the adapter with no recycled view, so clicks reach the handlers
		// the adapter sets on that row.
		return rows.getAdapter().getView(0, null, rows);
	}
}
