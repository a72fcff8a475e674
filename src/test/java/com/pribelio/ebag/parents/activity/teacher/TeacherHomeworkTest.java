/*
 * Drives TeacherHomeworkActivity, whose "flag" extra picks the screen: in these tests 1 lists
 * students' homework, 2 papers, 3 assigning from the question bank and 4 homework to correct. Data
 * is seeded through the portal: assignExam gives a child a task of a type string and subject, and
 * finishExam hands it in. open builds the screen with a one-subject list, loaded waits until a
 * list's adapter is set and not empty, and questions with positionOf pick Question items out of
 * adapters that may hold other items.
 */
package com.pribelio.ebag.parents.activity.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.AssignPracticeActivity;
import com.pribelio.ebag.parents.activity.learn.HomeworkTypeActivity;
import com.pribelio.ebag.parents.activity.PaperReportActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.CourseType;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.util.StorageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

/** The teacher screens (no caller in the app, started directly): students' homework and papers (L1), practice from the bank (L2), homework to correct (L3). */
public class TeacherHomeworkTest extends AppTest {

	/** As the host starts it (README): the subjects in `list`, the screen in `flag`. */
	private static TeacherHomeworkActivity open(int flag) {
		ArrayList<CourseType> list = new ArrayList<>();
		// One subject parsed from JSON with Gson; its keyValue is what the practice screen later
		// receives as "type".
		list.add(new Gson().fromJson("{keyName:'数学', keyValue:'sx'}", CourseType.class));
		// The ArrayList goes in through the Serializable overload of putExtra.
		Intent intent = new Intent(app(), TeacherHomeworkActivity.class).putExtra("list", list).putExtra("flag", flag);
		return Robolectric.buildActivity(TeacherHomeworkActivity.class, intent).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ListView loaded(Activity a, int id) {
		ListView list = a.findViewById(id);
		// The adapter can still be null before the first load, hence both checks.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void studentsHomeworkAndPapersAreListed() {
		loggedInParent("13900001201", "家长庚");
		Child child = selectedChild("13900001201", "小庚");
		// Type "2" tasks show under homework and type "1" under papers: one open homework, one
		// handed-in paper and one open paper.
		portal().assignExam(child.getUserId(), "2", "sx", "口算练习");
		portal().finishExam(portal().assignExam(child.getUserId(), "1", "sx", "期中试卷"), "A");
		portal().assignExam(child.getUserId(), "1", "sx", "期末试卷");

		TeacherHomeworkActivity homework = open(1);
		assertEquals("学生作业", text(homework.getWindow().getDecorView(), R.id.title_text));
		ListView list = loaded(homework, R.id.listView);
		// The unfinished count covers only the homework; the open paper is not counted here.
		assertEquals("当期学期未完成作业(1)次", text(homework.getWindow().getDecorView(), R.id.tv_unfinished_sum));
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("口算练习", text(row, R.id.tv_name));
		assertEquals("未完成", text(row, R.id.tv_type));
		// Tapping the unfinished state starts HomeworkTypeActivity.
		row.findViewById(R.id.layout_unfinish_state).performClick();
		assertEquals(HomeworkTypeActivity.class.getName(), shadowOf(homework).getNextStartedActivity().getComponent().getClassName());

		// papers: only the handed-in one
		TeacherHomeworkActivity papers = open(2);
		assertEquals("学生试卷", text(papers.getWindow().getDecorView(), R.id.title_text));
		list = loaded(papers, R.id.listView);
		// Only the handed-in paper is listed; the open final paper is left out.
		assertEquals(1, list.getAdapter().getCount());
		row = list.getAdapter().getView(0, null, list);
		assertEquals("期中试卷", text(row, R.id.tv_title));
		list.performItemClick(row, 0, 0);
		assertEquals(PaperReportActivity.class.getName(), shadowOf(papers).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void practiceFromTheBankIsPushedToTheChild() {
		loggedInParent("13900001202", "家长辛");
		Child child = selectedChild("13900001202", "小辛");
		TeacherHomeworkActivity assign = open(3);
		assign.findViewById(R.id.btn_practice).performClick();
		Intent next = shadowOf(assign).getNextStartedActivity();
		assertEquals("sx", next.getStringExtra("type"));
		AssignPracticeActivity a = Robolectric.buildActivity(AssignPracticeActivity.class, next).setup().get();
		ListView bank = loaded(a, R.id.listview);
		// More than one question before filtering, so narrowing to one below shows the filter took
		// effect.
		assertTrue(questions(bank.getAdapter()).size() > 1);

		// the filter: single choice, medium
		a.findViewById(R.id.image_screening).performClick();
		Intent screening = shadowOf(a).getNextStartedActivity();
		// The filter screen's reply is given directly: each value pairs a label with a code, and
		// the list keeps questions of type code dx.
		shadowOf(a).receiveResult(screening, Activity.RESULT_OK,
				new Intent().putExtra("data", "{\"question_type\":\"单选,dx\",\"grade\":\"\",\"question_level\":\"中等,2\"}"));
		waitFor(() -> questions(bank.getAdapter()).size() == 1);
		Question q = questions(bank.getAdapter()).get(0);
		assertEquals("dx", q.getQuestionType());

		// positionOf compares by identity, so it finds the very object taken from the adapter, or
		// -1 if absent.
		int pos = positionOf(bank.getAdapter(), q);
		View row = bank.getAdapter().getView(pos, null, bank);
		// Adding flips the row's button to its remove label and adds the question to the type
		// summary, one single-choice question.
		row.findViewById(R.id.btn_add_task).performClick();
		assertEquals("移出作业", text(row, R.id.btn_add_task));
		ListView types = a.findViewById(R.id.list_homework_type);
		View type = types.getAdapter().getView(0, null, types);
		assertEquals("单选", text(type, R.id.tv_question_type));
		assertEquals("1", text(type, R.id.tv_question_num));

		a.findViewById(R.id.create_btn).performClick();
		// Create shows a chooser dialog; confirming pushes the homework to the selected child,
		// toasts the child's nickname and closes the screen.
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.choose_confirm_btn).performClick();
		waitFor(() -> ("作业已推送给" + child.getNickname()).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
	}

	@Test
	public void handedInHomeworkIsListedToCorrect() {
		loggedInParent("13900001203", "家长壬");
		// Two children of one class hand in the same homework; the first child's other homework
		// stays open, so it is not listed for correcting.
		int first = portal().addChild("13900001203", "小壬");
		int other = portal().addChild("13900001203", "小癸");
		int clazz = portal().addClass("一年级三班", "1", "周老师", "sx", first, other);
		portal().finishExam(portal().assignExam(first, "2", "sx", "看图写话"), "A");
		portal().finishExam(portal().assignExam(other, "2", "sx", "看图写话"), "B");
		portal().assignExam(first, "2", "sx", "口算练习");

		// the class's teacher signs in
		int teacherId = portal().headTeacherOf(clazz);
		// The stored user is replaced by the class's head teacher, with a token from a fresh
		// portal login, so the correcting screen asks as that teacher.
		UserEntity teacher = new UserEntity();
		teacher.setUserId(teacherId);
		teacher.setRole("teacher");
		teacher.setToken(portal().login(portal().accountOf(teacherId)));
		StorageUtil.getInstance().saveUserEntity(app(), teacher);

		TeacherHomeworkActivity correct = open(4);
		assertEquals("批改作业", text(correct.getWindow().getDecorView(), R.id.title_text));
		ListView list = loaded(correct, R.id.homework_list);
		// one row for the day, the class, the two who handed in
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// LocalDate.toString gives the ISO form year-month-day, which the row's date is compared
		// against.
		assertEquals(LocalDate.now().toString(), text(row, R.id.tv_date));
		ExpandableListAdapter classes = ((ExpandableListView) row.findViewById(R.id.expandableListView)).getExpandableListAdapter();
		assertEquals(1, classes.getGroupCount());
		assertEquals("一年级三班", text(classes.getGroupView(0, true, null, null), R.id.group_text));
		assertEquals(2, classes.getChildrenCount(0));
		assertEquals("小壬", text(classes.getChildView(0, 0, false, null, null), R.id.child_text));
		assertEquals("小癸", text(classes.getChildView(0, 1, true, null, null), R.id.child_text));
	}

	private static ArrayList<Question> questions(Adapter adapter) {
		ArrayList<Question> l = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items of other types are skipped, so only questions are counted and returned.
			if (adapter.getItem(i) instanceof Question) l.add((Question) adapter.getItem(i));
		}
		return l;
	}

	private static int positionOf(Adapter adapter, Object item) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// Identity, not equals, so two equal questions at different positions are told apart.
			if (adapter.getItem(i) == item) return i;
		}
		return -1;
	}
}
