/*
 * Robolectric tests of the learning-centre tab of MainActivity. main() starts the activity and
 * waits until the published list is stored, and open() clicks a button and returns the intent it
 * started. One test checks the homework list, the banner and check-in, one the reward for sharing,
 * and one the three buttons that open ChildHomeworkAndPaperActivity with the subjects.
 */
package com.pribelio.ebag.parents.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.CheckInActivity;
import com.pribelio.ebag.parents.activity.MainActivity;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.StudentExam;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.view.CorrectRewardDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** F1 the learning-centre tab and F2 sharing the app from it. */
public class LearningCentreTest extends AppTest {

	static MainActivity main() {
		// Built without an intent, as the app's main screen.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the subject tabs (course_type) are loaded when the published list is stored
		waitFor(() -> StorageUtil.getInstance().getPublishedEntity(app()) != null);
		return a;
	}

	/** The intent a learning-centre button opens. */
	static Intent open(MainActivity a, int button) {
		a.findViewById(button).performClick();
		// Returns null if the click started nothing; each call consumes the intent it returns.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsBannerCurrentHomeworkAndCheckIn() {
		loggedInParent("13700002011", "家长丁");
		Child child = selectedChild("13700002011", "小刚");
		portal().addClass("二(1)班", "2", "李老师", "yw", child.getUserId());
		int done = portal().assignExam(child.getUserId(), "2", "yw", "语文作业");
		// A single answer finishes this homework; the sx homework stays unanswered.
		portal().finishExam(done, "B");
		portal().assignExam(child.getUserId(), "2", "sx", "数学作业");
		MainActivity a = main();
		AdapterView<?> list = a.findViewById(R.id.hListView);
		// The two homeworks give two items in the horizontal list.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		ViewGroup banner = a.findViewById(R.id.slideview);
		// The banner's first child is its ViewPager, holding two pages.
		assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_check_in).getVisibility());

		// newest first: the open sx homework, then the finished yw one
		list.performItemClick(null, 0, 0);
		// No view is passed to the item click, only the position and the id. The unfinished
		// homework only toasts and opens nothing.
		assertEquals("作业未完成", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		list.performItemClick(null, 1, 1);
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals(WorkpaperActivity.class.getName(), report.getComponent().getClassName());
		// The report gets the extras that report() in HomeworkReportTest builds: the StudentExam
		// under "list" and the role "parent".
		assertEquals(done, ((StudentExam) report.getSerializableExtra("list")).getId());
		assertEquals("parent", report.getStringExtra("key_role"));

		assertEquals(CheckInActivity.class.getName(), open(a, R.id.btn_check_in).getComponent().getClassName());
	}

	@Test
	public void shareIsRewarded() {
		loggedInParent("13700002012", "家长戊");
		selectedChild("13700002012", "小丽");
		MainActivity a = main();
		a.findViewById(R.id.tv_release).performClick();
		// The share choices come up as the application's latest PopupWindow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.wechat_text).performClick();
		// Tapping the share target closes the popup before the reward dialog shows.
		assertEquals(false, popup.isShowing());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CorrectRewardDialog);
		View reward = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("分享成功，获得10个云币", ((TextView) reward.findViewById(R.id.reward_title_text)).getText().toString());
		assertEquals("+10 云币", ((TextView) reward.findViewById(R.id.yun_coin_text)).getText().toString());
		// The reward is also stored by the portal: 10 coins for the account.
		assertEquals("10", portal().userField("13700002012", "coins"));
	}

	@Test
	public void buttonsOpenHomeworkPapersAndPerformanceWithTheSubjects() {
		loggedInParent("13700002013", "家长己");
		selectedChild("13700002013", "小军");
		MainActivity a = main();
		// Each pair is a button id and the flag its intent must carry: homework 1, papers 2,
		// performance 3.
		for (int[] b : new int[][] {{R.id.tv_child_homework, 1}, {R.id.tv_child_papers, 2}, {R.id.tv_expression, 3}}) {
			Intent i = open(a, b[0]);
			assertEquals(ChildHomeworkAndPaperActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(b[1], i.getIntExtra("flag", 0));
			// Each intent carries the three subjects under "list".
			assertEquals(3, ((java.util.List<?>) i.getSerializableExtra("list")).size());
		}
	}
}
