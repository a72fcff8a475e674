/*
 * Robolectric tests of question-bank screens that the test builds itself: favourite questions and
 * papers, creating and managing one's own questions, making a paper or a homework from chosen
 * questions, and the child's wrong questions. host() puts a fragment into a bare FragmentActivity
 * and pick() chooses a spinner item. row(), text() and click() work on freshly built list rows.
 * Each test sets up data through the portal, drives the screens by clicks and checks toasts, row
 * texts and what the portal stores. The list screens are paused and resumed through their
 * controller so they reload after a child screen finishes.
 */
package com.pribelio.ebag.parents.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.custom.spinner.CustomSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/**
 * H5-H7 and G2, screens no code of the app starts or hosts: favourite questions and papers, the
 * teacher's own questions and papers, my wrong questions.
 */
public class QuestionBankJobsTest extends AppTest {

	/** The fragment in a plain FragmentActivity. */
	private static <T extends Fragment> T host(T f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// commit() only schedules the transaction; running it now gives the fragment its view
		// before the caller reads getView().
		a.getSupportFragmentManager().executePendingTransactions();
		return f;
	}

	private static View row(ListView list, int i) {
		// A null convert view makes the adapter build a new row on each call, so texts are read
		// fresh and clicks reach that row's listeners.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View v, int id) {
		// The text is trimmed before it is compared.
		return ((TextView) v.findViewById(id)).getText().toString().trim();
	}

	private static void click(ListView list, int i, int id) {
		row(list, i).findViewById(id).performClick();
	}

	@Test
	public void favouriteQuestionsAndPapersListedAndQuestionRemoved() {
		String acct = "13900009201";
		loggedInParent(acct, "家长藏");
		portal().addFavorite(acct, "question", portal().questionId("2 + 3 = ?"));
		portal().addFavorite(acct, "question", portal().questionId("4 比 3 大。"));
		int child = selectedChild(acct, "小藏").getUserId();
		// One favourite paper is added, from an exam of type "1" assigned to the child.
		portal().addFavorite(acct, "paper", portal().examPaperOf(portal().assignExam(child, "1", "sx", "数学单元卷")));

		ListView qs = host(new ShiTiFragment()).getView().findViewById(R.id.shiti_list);
		waitFor(() -> qs.getAdapter().getCount() == 2);
		// The question favourited last is row 0.
		assertEquals("4 比 3 大。", text(row(qs, 0), R.id.topic_text));
		assertEquals("取消收藏", text(row(qs, 0), R.id.collect_btn));
		// Tapping 取消收藏 removes that favourite and leaves only 2 + 3 = ?.
		click(qs, 0, R.id.collect_btn);
		waitFor(() -> qs.getAdapter().getCount() == 1);
		assertEquals("2 + 3 = ?", text(row(qs, 0), R.id.topic_text));

		ListView papers = host(new ShiJuanFragment()).getView().findViewById(R.id.shijuan_list);
		waitFor(() -> papers.getAdapter().getCount() == 1);
		assertEquals("数学单元卷", text(row(papers, 0), R.id.task_name_text));
		assertEquals("已收藏", text(row(papers, 0), R.id.collect_btn));
	}

	/** Picks the item of the spinner's drop-down list. */
	private static void pick(CreataShiTiActivity a, int spinner, String item) {
		CustomSpinner s = a.findViewById(spinner);
		// its list fills once the dictionaries (getBaseDataForQuession) have arrived
		waitFor(() -> {
			s.performClick();
			return ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter().getCount() > 0;
		});
		ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every item equal to the text is clicked; if none matches, the assertion below fails.
			if (item.equals(list.getAdapter().getItem(i))) {
				ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(i);
			}
		}
		assertEquals(item, s.getText());
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	@Test
	public void ownQuestionCreatedOpenedFavouritedAndDeleted() {
		loggedInParent("13900009202", "王老师");
		ActivityController<ShiTiListActivity> c = Robolectric.buildActivity(ShiTiListActivity.class).setup();
		ShiTiListActivity a = c.get();
		// A new account has no questions of its own, so the empty view shows first.
		waitFor(() -> a.findViewById(R.id.no_data_rl).getVisibility() == View.VISIBLE);

		a.findViewById(R.id.add_img).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CreataShiTiActivity.class.getName(), next.getComponent().getClassName());
		CreataShiTiActivity create = Robolectric.buildActivity(CreataShiTiActivity.class, next).setup().get();
		// Nothing is picked yet, so the first check, the learning stage, fails.
		create.findViewById(R.id.creata_btn).performClick();
		assertEquals("请选择学习阶段", ShadowToast.getTextOfLatestToast());
		View form = create.getWindow().getDecorView();
		pick(create, R.id.stage_spinner, "小学");
		pick(create, R.id.grade_spinner, "一年级");
		pick(create, R.id.subject_spinner, "数学");
		pick(create, R.id.type_spinner, "单选题");
		pick(create, R.id.difficulty_spinner, "容易");
		type(form, R.id.topic_edit, "3 + 4 = ?");
		type(form, R.id.item_edit1, "A");
		type(form, R.id.item_content_edit1, "6");
		// The added option is the first child of items_ll; option 1 uses the form's fixed fields.
		create.findViewById(R.id.add_item_btn).performClick();
		View item = ((ViewGroup) create.findViewById(R.id.items_ll)).getChildAt(0);
		type(item, R.id.item_edit, "B");
		type(form, R.id.right_answer_edit, "B");
		create.findViewById(R.id.creata_btn).performClick();
		// The second option has a letter but no content, so the toast names option 2.
		assertEquals("选项内容2不能为空", ShadowToast.getTextOfLatestToast());
		type(item, R.id.item_content_edit, "7");
		((RadioButton) create.findViewById(R.id.private_cb)).setChecked(true);
		// With that content filled in and the private choice set, the question is saved and the
		// screen finishes.
		create.findViewById(R.id.creata_btn).performClick();
		waitFor(create::isFinishing);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

		// Pausing and resuming the list screen reloads it, so the new question shows.
		c.pause().resume();
		ListView list = a.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("3 + 4 = ?", text(row(list, 0), R.id.shiti_text));
		Button open = row(list, 0).findViewById(R.id.open_btn);
		// A private question offers 公开, and tapping it publishes the question.
		assertEquals("公开", open.getText().toString());
		open.performClick();
		waitFor(() -> "已公开".equals(open.getText().toString()));
		Button collect = row(list, 0).findViewById(R.id.collect_btn);
		collect.performClick();
		waitFor(() -> "已收藏".equals(collect.getText().toString()));
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// Deleting the only question empties the list and shows the empty view again.
		click(list, 0, R.id.delete_btn);
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_data_rl).getVisibility());
	}

	@Test
	public void paperMadeOfChosenQuestions() {
		loggedInParent("13900009203", "李老师");
		Intent start = new Intent(app(), ShijuanManageActivity.class).putExtra("subjectType", "sx").putExtra("grade", "1");
		ActivityController<ShijuanManageActivity> c = Robolectric.buildActivity(ShijuanManageActivity.class, start).setup();
		ShijuanManageActivity m = c.get();
		waitFor(() -> m.findViewById(R.id.no_data_rl).getVisibility() == View.VISIBLE);

		m.findViewById(R.id.add_img).performClick();
		Intent next = shadowOf(m).getNextStartedActivity();
		// The picker is started with flag "shijuan" here, and with "zuoye" in the homework test
		// below.
		assertEquals("shijuan", next.getStringExtra("flag"));
		CreateTaskActivity t = Robolectric.buildActivity(CreateTaskActivity.class, next).setup().get();
		ListView qs = t.findViewById(R.id.list);
		// Four questions are offered for sx, grade 1.
		waitFor(() -> qs.getAdapter().getCount() == 4);
		t.findViewById(R.id.create_btn).performClick();
		assertEquals("请选择试题", ShadowToast.getTextOfLatestToast());
		Button add = row(qs, 0).findViewById(R.id.add_task_btn);
		add.performClick();
		// A chosen question's button turns into 移出试卷.
		assertEquals("移出试卷", add.getText().toString());
		// Rows 0 and 2 are chosen, which is why the paper opened later lists two questions.
		click(qs, 2, R.id.add_task_btn);

		t.findViewById(R.id.create_btn).performClick();
		// Saving asks for the paper's title in a dialog, and an empty title is refused.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.save_btn).performClick();
		assertEquals("试卷名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.paper_title_edit)).setText("数学小测");
		d.findViewById(R.id.save_btn).performClick();
		waitFor(t::isFinishing);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

		c.pause().resume();
		ListView papers = m.findViewById(R.id.shijuan_list);
		waitFor(() -> papers.getAdapter().getCount() == 1);
		assertEquals("数学小测", text(row(papers, 0), R.id.task_name_text));
		Button collect = row(papers, 0).findViewById(R.id.collect_btn);
		collect.performClick();
		waitFor(() -> "已收藏".equals(collect.getText().toString()));
		// the paper opens with its questions
		papers.performItemClick(row(papers, 0), 0, 0);
		TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
		ListView detailList = detail.findViewById(R.id.question_list);
		// The paper holds the two chosen questions, the first being 2 + 3 = ?.
		waitFor(() -> detailList.getAdapter().getCount() == 2);
		assertEquals("2 + 3 = ?", text(row(detailList, 0), R.id.topic_text));
		// its rows' 收藏 and 纠错 work as in the question bank
		Button favourite = row(detailList, 0).findViewById(R.id.collect_btn);
		favourite.performClick();
		waitFor(() -> "取消收藏".equals(favourite.getText().toString()));
		click(detailList, 0, R.id.correct_btn);
		// 纠错 starts a screen that gets the question's id as the "id" extra.
		assertEquals(portal().questionId("2 + 3 = ?"), shadowOf(detail).getNextStartedActivity().getIntExtra("id", 0));
		// the other tab (公开试卷) lists only published papers
		m.findViewById(R.id.tab_grade2).performClick();
		waitFor(() -> m.findViewById(R.id.no_data_rl).getVisibility() == View.VISIBLE);
	}

	@Test
	public void homeworkMadeOfExercisesAndWriting() {
		loggedInParent("13900009205", "赵老师");
		// The three static fields are cleared first, so the check below starts with no work
		// chosen.
		CreateZuoYeActivity.tlist = null;
		CreateZuoYeActivity.sxZuoYe = null;
		CreateZuoYeActivity.ldZuoYe = null;
		Intent start = new Intent(app(), CreateZuoYeActivity.class).putExtra("subjectType", "sx").putExtra("grade", "1");
		ActivityController<CreateZuoYeActivity> c = Robolectric.buildActivity(CreateZuoYeActivity.class, start).setup();
		CreateZuoYeActivity z = c.get();
		z.findViewById(R.id.create_btn).performClick();
		// With no part chosen, the homework is refused.
		assertEquals("至少布置一种作业", ShadowToast.getTextOfLatestToast());

		z.findViewById(R.id.write_rl).performClick();
		CreateSpeakWriteActivity w = Robolectric.buildActivity(CreateSpeakWriteActivity.class, shadowOf(z).getNextStartedActivity()).setup().get();
		w.findViewById(R.id.confirm_btn).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		View wf = w.getWindow().getDecorView();
		type(wf, R.id.title_edit, "写生字");
		type(wf, R.id.require_edit, "每个写三遍");
		type(wf, R.id.main_point_edit, "笔顺");
		w.findViewById(R.id.confirm_btn).performClick();
		// Once a title is given, the writing task's screen closes at once.
		assertTrue(w.isFinishing());

		z.findViewById(R.id.exercise_rl).performClick();
		Intent pick = shadowOf(z).getNextStartedActivity();
		assertEquals("zuoye", pick.getStringExtra("flag"));
		CreateTaskActivity t = Robolectric.buildActivity(CreateTaskActivity.class, pick).setup().get();
		ListView qs = t.findViewById(R.id.list);
		// the questions of the homework's subject (数学)
		waitFor(() -> qs.getAdapter().getCount() == 4);
		assertEquals("2 + 3 = ?", text(row(qs, 0), R.id.topic_text));
		click(qs, 0, R.id.add_task_btn);
		t.findViewById(R.id.create_btn).performClick();
		// Unlike the paper flow, the homework's picker closes straight away, with no title dialog.
		assertTrue(t.isFinishing());

		// Resuming returns to the homework screen with both parts chosen; its save asks for a
		// title.
		c.pause().resume();
		z.findViewById(R.id.create_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.paper_title_edit)).setText("周末作业");
		d.findViewById(R.id.save_btn).performClick();
		waitFor(z::isFinishing);
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		// The portal's record of the account's paper is compared as one string.
		assertEquals("周末作业:2", portal().paperOf("13900009205"));
	}

	@Test
	public void myWrongQuestionsListedAndDeleted() {
		loggedInParent("13900009204", "家长题");
		int child = selectedChild("13900009204", "小题").getUserId();
		// wrong questions of 语文 too; the 数学 row lists only those of 数学
		portal().finishExam(portal().assignExam(child, "2", "yw", "语文作业"), "A");
		// Of the sx answers, A and 否 are wrong while B and 5 are right, so two sx topics are
		// listed and the yw one is not.
		portal().finishExam(portal().assignExam(child, "2", "sx", "数学作业"), "A", "B", "否", "5");
		MyWrongTopicActivity w = Robolectric.buildActivity(MyWrongTopicActivity.class).setup().get();
		w.findViewById(R.id.math_ll).performClick();
		Intent next = shadowOf(w).getNextStartedActivity();
		MyCuoTiActivity a = Robolectric.buildActivity(MyCuoTiActivity.class, next).setup().get();
		ListView list = a.findViewById(R.id.cuoti_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// 4 比 3 大。 comes first.
		assertEquals("4 比 3 大。", text(row(list, 0), R.id.topic_text));
		// On this screen collect_btn deletes the wrong question and shows the 删除成功 toast.
		click(list, 0, R.id.collect_btn);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2 + 3 = ?", text(row(list, 0), R.id.topic_text));
		click(list, 0, R.id.collect_btn);
		// Deleting the last question shows the empty view.
		waitFor(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
	}
}
