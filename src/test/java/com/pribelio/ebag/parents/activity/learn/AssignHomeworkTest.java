/*
 * Exercises homework assignment on the "yw" page of AssignHomeworkActivity, against portal state
 * set up by loggedInParent and, in the first test, selectedChild. Choices travel between screens
 * as intents and results. The version picker's result is handed back with receiveResult, the
 * chapter comes from ChooseChaptersDialog, and create then starts SmartPreviewActivity with the
 * picked questions. The preview's result is fed back in turn and updates the page's count row.
 * Once questions are chosen, create opens ChooseClassDialog to push the work. The helpers page,
 * pick and selectVolume hold the fragment lookup and grid clicks that the tests repeat.
 */
package com.pribelio.ebag.parents.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.tihai.CorrectActivity;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.view.ChooseChaptersDialog;
import com.pribelio.ebag.parents.view.ChooseClassDialog;
import com.pribelio.ebag.parents.widget.AnimatedExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** F8: a parent picks version and chapter, generates questions, previews them and pushes them to the child. */
public class AssignHomeworkTest extends AppTest {

	/**
	 * Finds the page by its "type" argument rather than by position. Null entries in the manager's
	 * list are skipped, and a type with no page fails with AssertionError.
	 */
	private static View page(AssignHomeworkActivity a, String type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f != null && type.equals(f.getArguments().getString("type"))) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + type);
	}

	private static void pick(AdapterView<?> grid, int position) {
		// Builds a detached item view and passes position as both the position and the row id, so
		// the grid's item-click listener runs as it would for a tap.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	/** 人教版, 一年级, the subject at subjectPosition, 上册 in SelectCourseActivity; returns its result. */
	static Intent selectVolume(Intent request, int subjectPosition) {
		SelectCourseActivity sc = Robolectric.buildActivity(SelectCourseActivity.class, request).setup().get();
		AdapterView<?> versions = sc.findViewById(R.id.gv_version);
		// Versions load asynchronously, so grade, subject and volume are clicked only once the
		// version grid has items.
		waitFor(() -> versions.getAdapter() != null && versions.getAdapter().getCount() > 0);
		sc.findViewById(R.id.iv_add).performClick();
		// Confirming before a version is picked only toasts, so the RESULT_OK checked below comes
		// from the completed choice.
		assertEquals("请选择教材版本", ShadowToast.getTextOfLatestToast());
		pick(versions, 0);
		pick(sc.findViewById(R.id.gv_grade), 0);
		pick(sc.findViewById(R.id.gv_subject), subjectPosition);
		pick(sc.findViewById(R.id.gv_volume), 0);
		sc.findViewById(R.id.iv_add).performClick();
		// Returns the picker's result intent, which the caller delivers to the activity that
		// requested it.
		assertEquals(Activity.RESULT_OK, shadowOf(sc).getResultCode());
		return shadowOf(sc).getResultIntent();
	}

	@Test
	public void parentGeneratesPreviewsAndPushesHomework() {
		loggedInParent("13900000081", "家长戊");
		selectedChild("13900000081", "小刚");
		AssignHomeworkActivity a = Robolectric.buildActivity(AssignHomeworkActivity.class).setup().get();
		View yw = page(a, "yw");

		// The checks run in a fixed order: the chapter row needs a version, and create asks for a
		// count before a chapter. The count button is pressed so that create reaches the chapter
		// message.
		yw.findViewById(R.id.tv_select_chapters).performClick();
		assertEquals("请选择版本", ShadowToast.getTextOfLatestToast());
		yw.findViewById(R.id.btn_create).performClick();
		assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
		yw.findViewById(R.id.btn_count_1).performClick();
		yw.findViewById(R.id.btn_create).performClick();
		assertEquals("请选择章节", ShadowToast.getTextOfLatestToast());

		yw.findViewById(R.id.tv_select_version).performClick();
		Intent request = shadowOf(a).getNextStartedActivity();
		// Answers the activity's own request with the picker's result, and the version row then
		// shows the four choices joined by dashes.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, selectVolume(request, 0));
		assertEquals("人教版——一年级——语文——上册", ((TextView) yw.findViewById(R.id.tv_select_version)).getText().toString());

		// chapter: unit 第一单元, its section 天地人 (read from the encrypted curriculum cache)
		yw.findViewById(R.id.tv_select_chapters).performClick();
		ChooseChaptersDialog chapters = (ChooseChaptersDialog) ShadowDialog.getLatestDialog();
		// layout_sync becomes visible once the chapter tree has loaded, and the list is touched
		// only after that.
		waitFor(() -> chapters.findViewById(R.id.layout_sync).getVisibility() == View.VISIBLE);
		AnimatedExpandableListView units = chapters.findViewById(R.id.expandableListView);
		units.expandGroup(0);
		// With group 0 expanded, flat position 1 is that group's first child, which is the section
		// named in the comment above.
		units.performItemClick(null, 1, 0);
		TextView chapter = yw.findViewById(R.id.tv_select_chapters);
		// The chapter label is updated asynchronously after the click.
		waitFor(() -> "当前选择:第一单元 识字—天地人".equals(chapter.getText().toString()));

		yw.findViewById(R.id.btn_create).performClick();
		// Question generation answers asynchronously, so the code polls for the started intent
		// before taking it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent preview = shadowOf(a).getNextStartedActivity();
		assertEquals(SmartPreviewActivity.class.getName(), preview.getComponent().getClassName());
		// The preview gets the picked questions under "list" (one question here) and a separate
		// question_count extra, which holds 10.
		List<Question> picked = (List<Question>) preview.getSerializableExtra("list");
		assertEquals(1, picked.size());
		assertEquals(10, preview.getIntExtra("question_count", 0));

		// the preview's rows: analysis, correction and favourite buttons
		SmartPreviewActivity sp = Robolectric.buildActivity(SmartPreviewActivity.class, preview).setup().get();
		ListView rows = sp.findViewById(R.id.listView);
		// The row is built detached with no convertView, and its buttons respond because the
		// adapter wires them in getView.
		View row = rows.getAdapter().getView(0, null, rows);
		row.findViewById(R.id.check_parsing_btn).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_parsing).getVisibility());
		row.findViewById(R.id.correct_btn).performClick();
		assertEquals(CorrectActivity.class.getName(), shadowOf(sp).getNextStartedActivity().getComponent().getClassName());
		Button collect = row.findViewById(R.id.collect_btn);
		collect.performClick();
		// The button text changes only after the favourite request answers, and the success toast
		// follows it.
		waitFor(() -> "取消收藏".equals(collect.getText().toString()));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		sp.findViewById(R.id.back_text).performClick();
		// Forwards the preview's result to the assigning activity, which fills the single-choice
		// count row from it.
		shadowOf(a).receiveResult(preview, shadowOf(sp).getResultCode(), shadowOf(sp).getResultIntent());
		assertEquals("单选题*1", ((TextView) yw.findViewById(R.id.tv_dx_count)).getText().toString());

		// the count row reopens the preview, whose 换一批 picks again from the chapter
		yw.findViewById(R.id.layout_dx).performClick();
		// The count row starts a new preview, and its intent builds a second SmartPreviewActivity.
		SmartPreviewActivity again = Robolectric.buildActivity(SmartPreviewActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView shown = again.findViewById(R.id.listView);
		Object before = shown.getAdapter().getItem(0);
		again.findViewById(R.id.iv_change).performClick();
		// Compares by reference, so 换一批 must put a different object in the first row, not
		// necessarily a different question.
		waitFor(() -> shown.getAdapter().getItem(0) != before);

		// With questions now chosen, create opens the class chooser instead of the preview.
		yw.findViewById(R.id.btn_create).performClick();
		Dialog publish = ShadowDialog.getLatestDialog();
		assertEquals(ChooseClassDialog.class, publish.getClass());
		publish.findViewById(R.id.choose_confirm_btn).performClick();
		// The push toast names the child selected at the start, and the chooser is closed
		// afterwards.
		waitFor(() -> "作业已推送给小刚".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, publish.isShowing());
	}

	@Test
	public void chapterWithoutQuestionsGivesNoPreview() {
		// No child is selected in this test.
		loggedInParent("13900000082", "家长己");
		AssignHomeworkActivity a = Robolectric.buildActivity(AssignHomeworkActivity.class).setup().get();
		View yw = page(a, "yw");
		yw.findViewById(R.id.tv_select_version).performClick();
		Intent request = shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, selectVolume(request, 0));
		yw.findViewById(R.id.tv_select_chapters).performClick();
		ChooseChaptersDialog chapters = (ChooseChaptersDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> chapters.findViewById(R.id.layout_sync).getVisibility() == View.VISIBLE);
		AnimatedExpandableListView units = chapters.findViewById(R.id.expandableListView);
		// Only group 1 is expanded, so in the click below flat position 3 is the second child of
		// group 1: group 0 sits at 0, group 1 at 1, its first child at 2.
		units.expandGroup(1);
		// 第二单元 拼音 — i u ü has no question
		units.performItemClick(null, 3, 0);
		// Picking a chapter closes the dialog, and the page is used only after that.
		waitFor(() -> !chapters.isShowing());
		yw.findViewById(R.id.btn_count_1).performClick();
		yw.findViewById(R.id.btn_create).performClick();
		// A chapter with no questions only toasts, so no preview intent is queued.
		waitFor(() -> "该章节下没有题目".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void pickingAnotherVersionClearsTheOldChoice() {
		loggedInParent("13900000083", "家长庚");
		// Built without a request intent.
		SelectCourseActivity sc = Robolectric.buildActivity(SelectCourseActivity.class).setup().get();
		AdapterView<?> versions = sc.findViewById(R.id.gv_version);
		waitFor(() -> versions.getAdapter() != null && versions.getAdapter().getCount() > 0);
		pick(versions, 0);
		pick(sc.findViewById(R.id.gv_grade), 0);
		pick(sc.findViewById(R.id.gv_subject), 0);
		pick(sc.findViewById(R.id.gv_volume), 0);
		// the version picked again: the old grade, subject and volume are gone
		pick(versions, 0);
		// Picking the version again resets grade, subject and volume. Confirm therefore stops at
		// the 学习阶段 check and leaves the result at RESULT_CANCELED, the default when no result is
		// set.
		sc.findViewById(R.id.iv_add).performClick();
		assertEquals("请选择学习阶段", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sc).getResultCode());
	}
}
