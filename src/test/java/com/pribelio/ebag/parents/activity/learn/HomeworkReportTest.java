/*
 * Robolectric tests of WorkpaperActivity, the homework report. doneHomework() has a child finish a
 * yw homework through the portal and returns its student-exam and paper ids. report() opens the
 * screen with those ids and a role, and progress() reads a bar's value. The parent test covers
 * scores, the question viewer, the flower, the save that needs a comment and then a signature, and
 * the stored state on a second opening. The other test checks the student role and a report id
 * that matches no homework.
 */
package com.pribelio.ebag.parents.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.WorkpaperExerciseActivity;
import com.pribelio.ebag.parents.activity.WorkpaperExerciseDxActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.ExamPaperVo;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.StudentExam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** F6: the homework report a parent opens from the child's homework list. */
public class HomeworkReportTest extends AppTest {

	/** The report as MyChildExamFragment opens it: the row's StudentExam and key_role. */
	static WorkpaperActivity report(int studentExamId, int paperId, String role) {
		// Only the student-exam id and the paper id are filled in; the rest of the StudentExam and
		// ExamPaperVo stays unset.
		StudentExam se = new StudentExam();
		se.setId(studentExamId);
		ExamPaperVo vo = new ExamPaperVo();
		vo.setId(paperId);
		se.setExamPaperVo(vo);
		Intent intent = new Intent(app(), WorkpaperActivity.class);
		intent.putExtra("list", se);
		intent.putExtra("key_role", role);
		intent.putExtra("type", "yw");
		return Robolectric.buildActivity(WorkpaperActivity.class, intent).setup().get();
	}

	/** A child in a class whose teacher gave a yw homework, done with two of three answers right. */
	static int[] doneHomework(String account) {
		loggedInParent(account, "家长丙");
		Child child = selectedChild(account, "小明");
		portal().addClass("一(1)班", "1", "王老师", "yw", child.getUserId());
		int se = portal().assignExam(child.getUserId(), "2", "yw", "语文作业");
		portal().finishExam(se, "B", "否", "e");
		// Index 0 is the student-exam id and index 1 its paper's id, the order report() takes them
		// in.
		return new int[] {se, portal().examPaperOf(se)};
	}

	static int progress(WorkpaperActivity a, int id) {
		// Reads the view's private field progress by reflection; the generic return of getField is
		// unboxed to int.
		return ReflectionHelpers.getField(a.findViewById(id), "progress");
	}

	@Test
	public void parentSeesScoresSendsFlowerSignsAndComments() {
		int[] hw = doneHomework("13900000061");
		WorkpaperActivity a = report(hw[0], hw[1], "parent");
		waitFor(() -> a.findViewById(R.id.layout_exercise).getVisibility() == View.VISIBLE);
		// Both bars show 20 for this homework.
		assertEquals(20, progress(a, R.id.progress_exercise));
		// the total leaves out the parts the paper lacks
		assertEquals(20, progress(a, R.id.progress_score));
		// The paper has no writing part, so its row stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.layout_write).getVisibility());

		a.findViewById(R.id.layout_exercise).performClick();
		// This call removes the intent it returns, so the arrow's click below is checked against
		// its own intent.
		assertEquals(WorkpaperExerciseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// the row's arrow opens the same
		a.findViewById(R.id.btn_exercise).performClick();
		Intent ex = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkpaperExerciseActivity.class.getName(), ex.getComponent().getClassName());
		// The exercise screen receives the paper's three questions as a Serializable list.
		assertEquals(3, ((List<Question>) ex.getSerializableExtra("list")).size());
		WorkpaperExerciseActivity types = Robolectric.buildActivity(WorkpaperExerciseActivity.class, ex).setup().get();
		types.findViewById(R.id.tv_dx).performClick();
		Intent dx = shadowOf(types).getNextStartedActivity();
		WorkpaperExerciseDxActivity viewer = Robolectric.buildActivity(WorkpaperExerciseDxActivity.class, dx).setup().get();
		ViewPager pager = viewer.findViewById(R.id.contentPager);
		// instantiateItem builds page 0 directly, so its views can be read without laying out the
		// pager.
		View page = (View) pager.getAdapter().instantiateItem((View) pager, 0);
		assertEquals("得分10", ((TextView) page.findViewById(R.id.score_text)).getText().toString());

		TextView flower = a.findViewById(R.id.tv_flower);
		a.findViewById(R.id.layout_flower).performClick();
		// The first tap sends the flower, and the label changes once the reply arrives; a second
		// tap is refused with a toast.
		waitFor(() -> "已赠送一朵鲜花".equals(flower.getText().toString()));
		a.findViewById(R.id.layout_flower).performClick();
		assertEquals("您已经赠送鲜花给该老师", ShadowToast.getTextOfLatestToast());

		// Save checks the comment before the signature. With neither, the comment toast shows;
		// with only a comment, the signature toast; with both, it saves and the screen finishes.
		a.findViewById(R.id.tv_confirm).performClick();
		assertEquals("请先填写评语", ShadowToast.getTextOfLatestToast());
		// This preset comment is the text read back on the second opening.
		a.findViewById(R.id.tv_comment_1).performClick();
		a.findViewById(R.id.tv_confirm).performClick();
		assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_signature).performClick();
		a.findViewById(R.id.tv_confirm).performClick();
		waitFor(a::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// opened again: the stored signature, comment and flower
		WorkpaperActivity again = report(hw[0], hw[1], "parent");
		// On the second opening the signature button shows the parent's name and is disabled.
		Button sign = again.findViewById(R.id.btn_signature);
		waitFor(() -> "家长丙".equals(sign.getText().toString()));
		assertFalse(sign.isEnabled());
		assertEquals("孩子很努力，继续加油！", ((EditText) again.findViewById(R.id.edit_parents_comment)).getText().toString());
		assertEquals("已赠送一朵鲜花", ((TextView) again.findViewById(R.id.tv_flower)).getText().toString());
	}

	@Test
	public void studentCannotSignAndUnknownReportCloses() {
		int[] hw = doneHomework("13900000062");
		WorkpaperActivity a = report(hw[0], hw[1], "student");
		waitFor(() -> a.findViewById(R.id.layout_exercise).getVisibility() == View.VISIBLE);
		// With role "student" both the signature button and the comment field are disabled.
		assertFalse(a.findViewById(R.id.btn_signature).isEnabled());
		assertFalse(a.findViewById(R.id.edit_parents_comment).isEnabled());

		// An id 1000 past the real one matches no homework, so the screen toasts and finishes.
		WorkpaperActivity gone = report(hw[0] + 1000, hw[1], "parent");
		waitFor(gone::isFinishing);
		assertEquals("作业不存在", ShadowToast.getTextOfLatestToast());
	}
}
