/*
 * A single Robolectric test opens the single-choice, true/false and fill-in screens with only a
 * paper id and a question type. It then checks that each pager holds the paper's questions of that
 * type. The portal assigns a sx homework to get the paper, and each pager's adapter is awaited
 * before its pages are counted.
 */
package com.pribelio.ebag.parents.activity.learn;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.WorkpaperExerciseTkActivity;
import com.pribelio.ebag.parents.bean.Child;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

/** F10: the question screens opened without questions fetch a paper's questions of one type. */
public class PaperQuestionsTest extends AppTest {

	private static View page(ViewPager pager) {
		// instantiateItem builds the first page directly, so its views can be read without laying
		// out the pager.
		return (View) pager.getAdapter().instantiateItem((View) pager, 0);
	}

	@Test
	public void questionScreensFetchThePapersQuestionsOfTheirType() {
		loggedInParent("13900000091", "家长庚");
		Child child = selectedChild("13900000091", "小亮");
		int se = portal().assignExam(child.getUserId(), "2", "sx", "数学作业");
		int paper = portal().examPaperOf(se);
		// The map is a static field, so it is set before any of the screens below is built.
		ExerciseActivity.mPaperMap = new HashMap<>();	// the answers map ExerciseActivity makes for the answer screens

		// Here paperId is an int extra; the two screens below get it as a String.
		Intent dx = new Intent(app(), ExerciseDxActivity.class).putExtra("paperId", paper).putExtra("questionType", "dx")
				.putExtra("key_role", "parent").putExtra("student_paper_id", se);
		ExerciseDxActivity d = Robolectric.buildActivity(ExerciseDxActivity.class, dx).setup().get();
		ViewPager dxPager = d.findViewById(R.id.contentPager);
		waitFor(() -> dxPager.getAdapter() != null);
		assertEquals("单选题", ((TextView) d.findViewById(R.id.title_text)).getText().toString());
		// The sx paper has two single-choice questions, the first of them 2 + 3 = ?.
		assertEquals(2, dxPager.getAdapter().getCount());
		assertEquals("2 + 3 = ?", ((TextView) page(dxPager).findViewById(R.id.content)).getText().toString().trim());

		Intent pd = new Intent(app(), ExercisePDActivity.class).putExtra("paperId", String.valueOf(paper)).putExtra("questionType", "pd");
		ExercisePDActivity p = Robolectric.buildActivity(ExercisePDActivity.class, pd).setup().get();
		ViewPager pdPager = p.findViewById(R.id.contentPager);
		waitFor(() -> pdPager.getAdapter() != null && pdPager.getAdapter().getCount() > 0);
		// The same paper has one true/false question.
		assertEquals(1, pdPager.getAdapter().getCount());

		Intent tk = new Intent(app(), WorkpaperExerciseTkActivity.class).putExtra("paperId", String.valueOf(paper)).putExtra("questionType", "tk");
		WorkpaperExerciseTkActivity t = Robolectric.buildActivity(WorkpaperExerciseTkActivity.class, tk).setup().get();
		ViewPager tkPager = t.findViewById(R.id.contentPager);
		waitFor(() -> tkPager.getAdapter().getCount() > 0);
		// It also has one fill-in question.
		assertEquals(1, tkPager.getAdapter().getCount());
	}
}
