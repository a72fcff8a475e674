/*
 * Covers the daily check-in and the incentive tasks with a logged-in parent and selected children
 * on the portal. Each screen is started from the intent the previous one fired, and results are
 * fed back by hand. Every asynchronous reply is awaited through visible text or a toast before
 * asserting, and coin balances are then read back from the portal.
 */
package com.pribelio.ebag.parents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.view.CorrectRewardDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** K1 daily check-in from the learning centre; K2/K3 incentive tasks: publish, list, +1, complete. */
public class TaskAndCheckInTest extends AppTest {

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the newest toast after the click. This can be an older toast if the click shows
	 * none.
	 */
	static String toastAfter(View button) {
		button.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void checkInEarnsCoinsOnceADay() {
		loggedInParent("13700002041", "家长辛");
		selectedChild("13700002041", "小强");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		View checkInButton = main.get().findViewById(R.id.btn_check_in);
		// Waits for the learning centre to show the check-in button; the check-in screen is then
		// built from the intent that button fires.
		waitFor(() -> checkInButton.getVisibility() == View.VISIBLE);
		checkInButton.performClick();
		Intent i = shadowOf(main.get()).getNextStartedActivity();
		CheckInActivity a = Robolectric.buildActivity(CheckInActivity.class, i).setup().get();
		View screen = a.getWindow().getDecorView();
		// The screen shows 5 before any check-in, the same figure the reward dialog later credits,
		// and the streak starts at 0.
		waitFor(() -> "5".equals(text(screen, R.id.tv_coin_count)));
		assertEquals("家长辛", text(screen, R.id.tv_name));
		assertEquals("连续签到0天", text(screen, R.id.tv_continue));

		a.findViewById(R.id.btn_cheackin).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CorrectRewardDialog);
		Dialog reward = ShadowDialog.getLatestDialog();
		assertEquals("签到成功", text(reward.getWindow().getDecorView(), R.id.reward_title_text));
		assertEquals("+5 云币", text(reward.getWindow().getDecorView(), R.id.yun_coin_text));
		// A successful check-in shows the reward dialog, raises the streak to 1 and credits 5
		// coins on the server. A second tap on the same day is refused with a toast.
		assertEquals("连续签到1天", text(screen, R.id.tv_continue));
		assertEquals("5", portal().userField("13700002041", "coins"));
		assertEquals("今天已经签到啦~~", toastAfter(a.findViewById(R.id.btn_cheackin)));

		// back on the learning centre the check-in button is gone
		main.pause().resume();
		// Pausing and resuming the main screen makes it reload, after which the button is hidden.
		waitFor(() -> checkInButton.getVisibility() == View.GONE);
	}

	/** The task screen as the push opens it, and the publish screen its add button opens. */
	@Test
	public void publishTaskToChildThenCountUpAndComplete() {
		loggedInParent("13700002042", "家长壬");
		Child child = selectedChild("13700002042", "小伟");
		// Two children for one parent, so the publish screen lists two rows.
		selectedChild("13700002042", "小芳");
		ChildTaskActivity tasks = Robolectric.buildActivity(ChildTaskActivity.class, new Intent(app(), ChildTaskActivity.class)).setup().get();
		tasks.findViewById(R.id.add_btn).performClick();
		Intent add = shadowOf(tasks).getNextStartedActivity();
		AddTaskActivity a = Robolectric.buildActivity(AddTaskActivity.class, add).setup().get();
		AdapterView<?> children = a.findViewById(R.id.listview);
		waitFor(() -> children.getAdapter().getCount() == 2);

		// Each missing field gives its own toast in this order: child, title, content, target
		// count, reward. Filling them one at a time walks the whole chain.
		View ok = a.findViewById(R.id.tv_release);
		assertEquals("请选择小孩", toastAfter(ok));
		children.performItemClick(children.getAdapter().getView(0, null, children), 0, 0);
		assertEquals("标题不能为空", toastAfter(ok));
		((EditText) a.findViewById(R.id.et_title)).setText("每天阅读");
		assertEquals("内容不能为空", toastAfter(ok));
		((EditText) a.findViewById(R.id.et_content)).setText("读书半小时");
		assertEquals("请选择目标次数", toastAfter(ok));
		a.findViewById(R.id.tv_count_1).performClick();
		assertEquals("请输入奖励数量", toastAfter(ok));
		((EditText) a.findViewById(R.id.et_yuncount)).setText("99999999999");
		// Eleven digits is beyond int range and gets the same toast as an empty reward, with no
		// dialog showing and the screen kept open.
		assertEquals("请输入奖励数量", toastAfter(ok));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.et_yuncount)).setText("3");
		ok.performClick();
		waitFor(a::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// the task list reloads with the task for the first child
		shadowOf(tasks).receiveResult(add, Activity.RESULT_OK, null);
		ListView list = tasks.findViewById(R.id.listview);
		// The result handed back above makes the task list reload. Row 1 then holds the new task
		// with title, reward 3 and progress 0 of a target of 1.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("目标:每天阅读", text(row, R.id.tv_title));
		assertEquals("奖励:+3", text(row, R.id.tv_yunbi));
		assertEquals("0/1", text(row, R.id.tv_progress));

		// This row view was built outside the list, yet the click handlers update it in place, so
		// its text can be polled.
		row.findViewById(R.id.btn_progress).performClick();
		waitFor(() -> "1/1".equals(text(row, R.id.tv_progress)));
		assertEquals("更新进度成功", ShadowToast.getTextOfLatestToast());
		// Once the target is reached, the +1 button is refused and progress stays at 1/1.
		row.findViewById(R.id.btn_progress).performClick();
		waitFor(() -> "已达到目标次数".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1/1", text(row, R.id.tv_progress));

		// Completing the task disables both buttons and pays the 3 coins to the first child's own
		// account.
		row.findViewById(R.id.btn_finish).performClick();
		waitFor(() -> "任务已完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(row.findViewById(R.id.btn_finish).isEnabled());
		assertFalse(row.findViewById(R.id.btn_progress).isEnabled());
		assertEquals("3", portal().userField(portal().accountOf(child.getUserId()), "coins"));
	}
}
