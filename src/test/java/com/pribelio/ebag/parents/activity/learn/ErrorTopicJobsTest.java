/*
 * Robolectric tests of the wrong-questions screen for each subject. open() starts
 * ErrorTopicActivity with three subjects. page() moves its pager to one subject and finds that
 * fragment's list. tapRow() clicks a topic row and returns the intent of the review screen it
 * started. Each test first has the portal assign and finish an exam for a newly selected child, so
 * the rows depend on which answers were wrong; review screens are then built from the captured
 * intents and their views checked.
 */
package com.pribelio.ebag.parents.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.WorkpaperExerciseTkActivity;
import com.pribelio.ebag.parents.bean.CourseType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** G1: the child's wrong questions by subject (学习中心 -> 孩子错题) and their review screens. */
public class ErrorTopicJobsTest extends AppTest {

	/** The screen as the learning centre opens it: the course_type list of getBaseDataOfGorups as "list". */
	private static ErrorTopicActivity open() {
		// Gson's fromJson reads this lenient JSON, with unquoted keys and single quotes, into
		// three CourseType entries. The TypeToken keeps the generic list type, which a plain class
		// literal would lose.
		ArrayList<CourseType> list = new Gson().fromJson("[{keyName:'语文',keyValue:'yw'},{keyName:'数学',keyValue:'sx'},"
				+ "{keyName:'英语',keyValue:'yy'}]", new TypeToken<ArrayList<CourseType>>() {}.getType());
		// ArrayList is Serializable, so the list travels as a Serializable extra under "list".
		// setup() then takes the activity through create, start and resume before it is returned.
		Intent intent = new Intent(app(), ErrorTopicActivity.class).putExtra("list", list);
		return Robolectric.buildActivity(ErrorTopicActivity.class, intent).setup().get();
	}

	/** The list of the subject's page, once it shows at least the given number of rows. */
	private static ListView page(ErrorTopicActivity a, String subject, int rows) {
		ViewPager pager = a.findViewById(R.id.pager);
		// The index follows the order of the subjects in open(): yw goes to 0, sx to 1, and any
		// other code to 2.
		pager.setCurrentItem(subject.equals("yw") ? 0 : subject.equals("sx") ? 1 : 2);
		// A one-element array holds the found list because the lambda below may only capture
		// effectively final locals.
		ListView[] list = new ListView[1];
		waitFor(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				// A fragment counts only if its "type" argument is this subject and its view
				// exists, since fragments of other pages can be attached at the same time.
				if (f != null && subject.equals(f.getArguments().getString("type")) && f.getView() != null) {
					list[0] = f.getView().findViewById(R.id.listview);
				}
			}
			// header and footer rows around the topics
			return list[0] != null && list[0].getCount() - 2 >= rows;
		});
		// For rows = 3, the check above passes once getCount() reaches 5: three topics plus the
		// header and the footer.
		return list[0];
	}

	private static Intent tapRow(Activity a, ListView list, int row) {
		// Adapter position 0 is the header, so topic row n sits at position n + 1; that position
		// is also passed as the item id.
		int position = row + 1;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// getNextStartedActivity removes the intent it returns, so each tap is checked only
		// against what it started; it returns null if the tap started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void wrongQuestionsOfSubjectOpenInReview() {
		loggedInParent("13900009001", "家长错");
		int child = selectedChild("13900009001", "小错").getUserId();
		// 2+3: A instead of B; 5-1: right; 4>3: 否 instead of 是; fingers: 4 instead of 5
		portal().finishExam(portal().assignExam(child, "2", "sx", "数学作业"), "A", "B", "否", "4");

		ErrorTopicActivity a = open();
		ListView list = page(a, "sx", 3);
		// Three of the four answers were wrong, so there are 3 topic rows between header and
		// footer.
		assertEquals(3, list.getCount() - 2);
		// Position 3 is topic row 2, the 2+3 question. With rows 1 and 0 tapped below, the rows
		// run from the exam's last wrong question back to its first.
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("2+3=?", ((TextView) row.findViewById(R.id.tv_error_topic_content)).getText().toString().trim());

		Intent review = tapRow(a, list, 2);
		assertEquals(ExerciseDxActivity.class.getName(), review.getComponent().getClassName());
		ExerciseDxActivity dx = Robolectric.buildActivity(ExerciseDxActivity.class, review).setup().get();
		assertEquals("错题解析", text(dx, R.id.title_text));
		assertEquals("单选题----第1/1题", text(dx, R.id.page_text));
		// In the single-choice review option B, the one whose text is 5, is checked, although the
		// child answered A.
		assertEquals("5", ((RadioButton) dx.findViewById(R.id.radio_b)).getText().toString());
		assertTrue(((RadioButton) dx.findViewById(R.id.radio_b)).isChecked());
		assertEquals("2 加 3 等于 5。", text(dx, R.id.tv_answer_analytical));

		// The true/false review is not built here; its intent carries the child's answer and the
		// right one as extras.
		Intent pd = tapRow(a, list, 1);
		assertEquals(ExercisePDActivity.class.getName(), pd.getComponent().getClassName());
		assertEquals("否", pd.getStringExtra("answer"));
		assertEquals("是", pd.getStringExtra("rightAnswer"));

		Intent tk = tapRow(a, list, 0);
		assertEquals(WorkpaperExerciseTkActivity.class.getName(), tk.getComponent().getClassName());
		WorkpaperExerciseTkActivity t = Robolectric.buildActivity(WorkpaperExerciseTkActivity.class, tk).setup().get();
		assertEquals("错题解析", text(t, R.id.title_text));
		// The fill-in review shows the right answer numbered as question 1, and the child's own
		// answer in the edit field.
		assertEquals("1、（5）", text(t, R.id.tv_right_answer));
		assertEquals("4", text(t, R.id.edit_answer));
	}

	@Test
	public void emptySubjectSaysNoDataAndMultiChoiceReviewMarksBothAnswers() {
		loggedInParent("13900009002", "家长多");
		int child = selectedChild("13900009002", "小多").getUserId();
		// yellow and black are colours; the child took only yellow
		portal().finishExam(portal().assignExam(child, "2", "yy", "英语作业"), "A", "B", "A");

		ErrorTopicActivity a = open();
		// The pager starts on page 0, yw, where this child has no exam, so the no-data toast comes
		// before the yy page is chosen.
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = page(a, "yy", 1);
		// One question of the yy exam is wrong, giving a single topic row.
		assertEquals(1, list.getCount() - 2);

		Intent review = tapRow(a, list, 0);
		assertEquals(ExerciseDXSActivity.class.getName(), review.getComponent().getClassName());
		ExerciseDXSActivity dxs = Robolectric.buildActivity(ExerciseDXSActivity.class, review).setup().get();
		assertEquals("多选题----第1/1题", text(dxs, R.id.page_text));
		// Boxes A and C are both checked, and the mark of the child's own answer shows on A.
		assertTrue(((CheckBox) dxs.findViewById(R.id.a_cb)).isChecked());
		assertTrue(((CheckBox) dxs.findViewById(R.id.c_cb)).isChecked());
		assertEquals(View.VISIBLE, dxs.findViewById(R.id.item_exercise_dxs_student_answer_a).getVisibility());
	}

	@Test
	public void moreThanTenWrongQuestionsLoadPageByPage() {
		loggedInParent("13900009003", "家长页");
		int child = selectedChild("13900009003", "小页").getUserId();
		for (int i = 0; i < 3; i++) {
			// Every exam has four wrong answers here, so three exams give the 12 topics awaited
			// below.
			portal().finishExam(portal().assignExam(child, "2", "sx", "数学作业" + i), "A", "A", "否", "4");
		}
		ErrorTopicActivity a = open();
		ListView list = page(a, "sx", 10);
		// The first page shows 10 of the 12 topics.
		assertEquals(10, list.getCount() - 2);
		// The footer is the last adapter position; its first child is the text that loads the next
		// page.
		TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// The click appends the remaining 2 topics: 10 + 2 = 12.
		waitFor(() -> list.getCount() - 2 == 12);
	}
}
