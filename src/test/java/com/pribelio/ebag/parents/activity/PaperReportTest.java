/*
 * Seeds a class, an exam and the child's finished answers on the portal, then opens the exam
 * report by its two paper ids, as the child's paper list would. The report loads asynchronously,
 * so each check waits on visible text. The flow then opens the paper details, walks the comment
 * form's checks, and reopens the report to see the saved comment locked.
 */
package com.pribelio.ebag.parents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.learn.ExerciseActivity;
import com.pribelio.ebag.parents.bean.Child;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** F7: an exam paper's report, opened from the child's paper list, and the parent's comment. */
public class PaperReportTest extends AppTest {

	private static PaperReportActivity report(int studentPaperId, int paperId) {
		// The report needs both the student's paper id and the exam paper id; callers look up the
		// second from the first through the portal.
		Intent intent = new Intent(app(), PaperReportActivity.class);
		intent.putExtra("student_paper_id", studentPaperId);
		intent.putExtra("paperId", paperId);
		return Robolectric.buildActivity(PaperReportActivity.class, intent).setup().get();
	}

	@Test
	public void parentReadsScoreAndWrongCountThenSignsComment() {
		loggedInParent("13900000071", "家长丁");
		Child child = selectedChild("13900000071", "小红");
		portal().addClass("一(2)班", "1", "李老师", "sx", child.getUserId());
		int se = portal().assignExam(child.getUserId(), "1", "sx", "数学单元测试");
		// The finished exam must yield exactly one wrong answer, which shows as the count on the
		// wrong-answer button waited for below.
		portal().finishExam(se, "B", "A", "是", "5");
		PaperReportActivity a = report(se, portal().examPaperOf(se));
		Button wrong = a.findViewById(R.id.btn_error_details);
		waitFor(() -> "1".equals(wrong.getText().toString()));

		a.findViewById(R.id.tv_paper_details).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ExerciseActivity.class.getName(), details.getComponent().getClassName());
		ExerciseActivity ex = Robolectric.buildActivity(ExerciseActivity.class, details).setup().get();
		assertEquals("试卷详情", ((TextView) ex.findViewById(R.id.title_text)).getText().toString());
		// Details open in the exercise screen with one question layout shown and the other hidden.
		assertEquals(View.VISIBLE, ex.findViewById(R.id.ll_exercise_dx).getVisibility());
		assertEquals(View.GONE, ex.findViewById(R.id.ll_exercise_yy).getVisibility());

		// Saving checks the comment first and the signature second. Tapping the signature button
		// is enough to supply a signature here.
		a.findViewById(R.id.tv_confirm).performClick();
		assertEquals("请先填写评语", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edit_parents_comment)).setText("计算要细心");
		a.findViewById(R.id.tv_confirm).performClick();
		assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_signature).performClick();
		a.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

		// A fresh report instance shows the saved comment disabled and the parent's name as the
		// signature, so a signed comment can no longer be edited.
		PaperReportActivity again = report(se, portal().examPaperOf(se));
		EditText remark = again.findViewById(R.id.edit_parents_comment);
		waitFor(() -> "计算要细心".equals(remark.getText().toString()));
		assertFalse(remark.isEnabled());
		assertEquals("家长丁", ((Button) again.findViewById(R.id.btn_signature)).getText().toString());
	}
}
