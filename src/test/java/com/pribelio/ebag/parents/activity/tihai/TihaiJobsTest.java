/*
 * Tests the question-bank tab of MainActivity: browsing by subject button, text search, a row's
 * analysis and favourite buttons, the error report screen, and the round trip through the filter
 * screen. openTab logs in, selects a child, builds MainActivity, taps the fourth tab and waits
 * until the fragment tagged "tab4" has a view; list, row and rows then read from that fragment's
 * list, rows first waiting for a given first question and then joining every row's trimmed topic
 * text with "|". search focuses the box, sets the text and fires the IME search action. The filter
 * test also depends on the "screen" preference, which it clears first.
 */
package com.pribelio.ebag.parents.activity.tihai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.MainActivity;
import com.pribelio.ebag.parents.util.ToolSharedUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


/** H1-H4: the question bank tab (题海): browse and search by subject, filter, favourite, report an error. */
public class TihaiJobsTest extends AppTest {

	/**
	 * Both are set by openTab, which each test calls before using them.
	 */
	private MainActivity main;
	private View tab;

	/** Logs in, opens the main screen and taps the fourth tab. */
	private void openTab(String account) {
		loggedInParent(account, "家长题");
		selectedChild(account, "小题");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_rbt4).performClick();
		// The fragment is added after the click and its view is created later still, hence both
		// conditions.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab4") != null
				&& main.getSupportFragmentManager().findFragmentByTag("tab4").getView() != null);
		tab = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
	}

	private ListView list() {
		return tab.findViewById(R.id.list);
	}

	/** The texts of the rows once the list shows the given first question. */
	private String rows(String first) {
		// Waiting on the expected first question, not on the count alone, keeps rows of the
		// previous subject or search from being read.
		waitFor(() -> list().getAdapter().getCount() > 0 && first.equals(row(0, R.id.topic_text).getText().toString().trim()));
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			// No separator before the first text, so the result starts directly with it, as the
			// startsWith checks expect.
			b.append(b.length() == 0 ? "" : "|").append(row(i, R.id.topic_text).getText().toString().trim());
		}
		return b.toString();
	}

	private TextView row(int i, int id) {
		// Each call builds a new row with no view to reuse, so it always reflects the adapter's
		// current data.
		return list().getAdapter().getView(i, null, list()).findViewById(id);
	}

	private void search(String text) {
		EditText edit = tab.findViewById(R.id.search_edit);
		edit.requestFocus();
		// Robolectric's activity reports the focus only as set on its shadow
		shadowOf(main).setCurrentFocus(edit);
		edit.setText(text);
		// Runs the box's editor action as pressing search on the keyboard would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void browsesBySubjectAndSearchesText() {
		openTab("13900009101");
		// the seed's questions of the subject, in order (tests may add more after them)
		assertTrue(rows("“天”字有几笔？").startsWith("“天”字有几笔？|“火”是金木水火土中的一个。|单韵母 a、o、___。"));
		// Switches to the second subject, whose seeded questions start with an arithmetic one.
		tab.findViewById(R.id.btn2).performClick();
		assertTrue(rows("2 + 3 = ?").startsWith("2 + 3 = ?|5 - 1 = ?|4 比 3 大。|一只手有___根手指。"));
		search("手指");
		assertEquals("一只手有___根手指。", rows("一只手有___根手指。"));
		// A search that finds its question ends with the all-loaded toast.
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());

		search("没有这道题");
		waitFor(() -> tab.findViewById(R.id.no_data_rl).getVisibility() == View.VISIBLE);
		// With no results the empty layout shows and the list is hidden.
		assertEquals(View.GONE, list().getVisibility());
	}

	@Test
	public void questionFavouritedThenUnfavourited() {
		openTab("13900009102");
		rows("“天”字有几笔？");
		View item = list().getAdapter().getView(0, null, list());
		// Opening the analysis shows it inside this row view.
		item.findViewById(R.id.check_parsing_btn).performClick();
		assertEquals("天：横、横、撇、捺，共四笔。", ((TextView) item.findViewById(R.id.parsing_text)).getText().toString().trim());
		// a reused row shows its new question's analysis closed
		list().getAdapter().getView(1, item, list());
		assertEquals(View.GONE, item.findViewById(R.id.layout_parsing).getVisibility());
		// Binds the row back to the first question before favouriting it.
		list().getAdapter().getView(0, item, list());
		Button collect = item.findViewById(R.id.collect_btn);
		assertEquals("收藏", collect.getText().toString());
		collect.performClick();
		// The label flips only after the server confirms the favourite.
		waitFor(() -> "取消收藏".equals(collect.getText().toString()));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// the server keeps it: a new search shows the question as favourite
		search("天");
		waitFor(() -> "取消收藏".equals(row(0, R.id.collect_btn).getText().toString()));

		// A new row from the refreshed list, used to remove the favourite.
		Button again = list().getAdapter().getView(0, null, list()).findViewById(R.id.collect_btn);
		again.performClick();
		waitFor(() -> "收藏".equals(again.getText().toString()));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void questionErrorReported() {
		openTab("13900009103");
		rows("“天”字有几笔？");
		list().getAdapter().getView(0, null, list()).findViewById(R.id.correct_btn).performClick();
		// The report button starts CorrectActivity with the question's id as an int extra.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(CorrectActivity.class.getName(), next.getComponent().getClassName());
		int id = portal().questionId("“天”字有几笔？");
		assertEquals(id, next.getIntExtra("id", 0));

		CorrectActivity c = Robolectric.buildActivity(CorrectActivity.class, next).setup().get();
		assertEquals("试题编号:" + id, ((TextView) c.findViewById(R.id.number_text)).getText().toString());
		c.findViewById(R.id.btn_submit).performClick();
		// An empty remark is refused before any request, so the portal stores nothing for the
		// question.
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(portal().questionErrors(id).isEmpty());

		((EditText) c.findViewById(R.id.et_remark)).setText("答案应为四笔");
		c.findViewById(R.id.btn_submit).performClick();
		waitFor(c::isFinishing);
		assertEquals("提交反馈成功，我们会及时处理!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, portal().questionErrors(id).size());
		// Only the end of the stored entry is checked: a colon followed by the remark.
		assertTrue(portal().questionErrors(id).get(0).endsWith(":答案应为四笔"));
	}

	/** The checkbox of a condition in the filter screen's group. */
	private static CheckBox condition(ScreeningActivity s, int group, int item) {
		// Each group view keeps its GridView as its tag; the item index is a child of that grid,
		// so it must already be laid out.
		GridView grid = (GridView) ((ViewGroup) s.findViewById(R.id.screening_layout)).getChildAt(group).getTag();
		return grid.getChildAt(item).findViewById(R.id.text_cb);
	}

	@Test
	public void filterConditionsNarrowTheList() throws Exception {
		openTab("13900009104");
		// Without the kept reply, the first filter screen has to fetch its conditions.
		ToolSharedUtil.getDefaultSharedPreferences(app()).edit().remove("screen").commit();
		rows("“天”字有几笔？");
		tab.findViewById(R.id.screening_img).performClick();
		Intent request = shadowOf(main).getNextStartedActivity();
		assertEquals(ScreeningActivity.class.getName(), request.getComponent().getClassName());

		ScreeningActivity s = Robolectric.buildActivity(ScreeningActivity.class, request).setup().get();
		ViewGroup groups = s.findViewById(R.id.screening_layout);
		// Three groups, the third with six conditions, once the reply has been applied.
		waitFor(() -> groups.getChildCount() == 3 && ((GridView) groups.getChildAt(2).getTag()).getChildCount() == 6);
		assertEquals("题型", ((TextView) groups.getChildAt(0).findViewById(R.id.type_text)).getText().toString());
		// the reply is kept for the next time
		assertTrue(ToolSharedUtil.getDefaultSharedPreferences(app()).getString("screen", "").contains("question_level"));
		// one condition per group: 判断题 replaces 单选题
		condition(s, 0, 0).setChecked(true);
		condition(s, 0, 2).setChecked(true);
		// Checking a second condition in a group unchecks the first.
		assertEquals(false, condition(s, 0, 0).isChecked());
		condition(s, 2, 0).setChecked(true);
		s.findViewById(R.id.confirm_btn).performClick();
		assertTrue(s.isFinishing());
		Intent result = shadowOf(s).getResultIntent();
		JSONObject data = new JSONObject(result.getStringExtra("data"));
		// Each chosen value comes back as a label and a code joined by a comma.
		assertEquals("判断题,pd", data.getString("question_type"));
		assertEquals("一年级,1", data.getString("grade"));

		// Delivering the result reloads the list; only one question matches both conditions.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals("“火”是金木水火土中的一个。", rows("“火”是金木水火土中的一个。"));
		GridView chosen = tab.findViewById(R.id.condition_gridview);
		assertEquals(View.VISIBLE, chosen.getVisibility());
		assertEquals("判断题", ((TextView) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.condition_text)).getText().toString());
		// The tab shows the two chosen conditions in its own grid.
		assertEquals(2, chosen.getAdapter().getCount());

		// the chosen conditions come back ticked, each in its own group (年级 1 is not 难度 容易), and a new
		// choice joins them; the kept reply fills the screen without a request
		tab.findViewById(R.id.screening_img).performClick();
		request = shadowOf(main).getNextStartedActivity();
		// The second opening passes the current conditions as the "filter" extra, by code.
		JSONObject filter = new JSONObject(request.getStringExtra("filter"));
		assertEquals("pd", filter.getString("question_type"));
		ScreeningActivity again = Robolectric.buildActivity(ScreeningActivity.class, request).setup().get();
		ViewGroup groups2 = again.findViewById(R.id.screening_layout);
		// Waits for the middle group's three conditions before reading any boxes.
		waitFor(() -> groups2.getChildCount() == 3 && ((GridView) groups2.getChildAt(1).getTag()).getChildCount() == 3);
		assertTrue(condition(again, 0, 2).isChecked() && condition(again, 2, 0).isChecked());
		assertEquals(false, condition(again, 1, 0).isChecked());
		// A third type replaces the judgement type in group 0, and the middle group gains its
		// second condition, giving three chosen in all.
		condition(again, 0, 3).setChecked(true);
		condition(again, 1, 1).setChecked(true);
		again.findViewById(R.id.confirm_btn).performClick();
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(again).getResultIntent());
		// With these conditions the list's first question is a different one.
		assertEquals("单韵母 a、o、___。", rows("单韵母 a、o、___。"));
		assertEquals(3, chosen.getAdapter().getCount());
	}
}
