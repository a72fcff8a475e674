/*
 * Drives the settings screen under Robolectric against the test portal: each test logs a parent
 * in, seeds the portal, clicks a settings row and then checks toasts, dialogs or the screen that
 * row starts. The helper open clicks a row on a newly set-up SettingActivity, asserts which class
 * the resulting intent targets and builds that class with the same intent, so the next screen
 * receives exactly the extras the settings screen put in. Replies from the portal arrive
 * asynchronously, so results after a click are polled with waitFor rather than asserted at once.
 */
package com.pribelio.ebag.parents.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** The settings screen of the More tab: J2 version check and update, J3 official notices, J4 feedback. */
public class SettingJobsTest extends AppTest {

	/** SettingActivity as MoreFragment starts it, the row clicked, and the screen it starts built as started. */
	private static <T extends android.app.Activity> T open(Class<T> screen, int row) {
		// A new settings screen on each call, so the shadow's queue of started intents holds only
		// what this click starts.
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(row).performClick();
		Intent next = shadowOf(s).getNextStartedActivity();
		// Asserting the target first makes a wrong row fail here with the class names, not later
		// on a missing view.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void versionCheckSaysNewestThenOffersAndDownloadsAnUpdate() {
		loggedInParent("13900000811", "家长版本");
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.versions_ll).performClick();
		// With nothing newer published, the check ends in a toast only and no dialog is shown.
		waitFor(() -> "已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));

		// Publishes a version code one above the running app's, so the next check reports an
		// update; the payload bytes are not a package, which the download step refuses below.
		portal().publishVersion(CloudBagApplication.versionCode + 1, "新增错题本", "not this app".getBytes(StandardCharsets.UTF_8));
		s.findViewById(R.id.versions_ll).performClick();
		// the request's own progress dialog shows first
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The update dialog's message is the release note given to publishVersion.
		assertEquals("新增错题本", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the download starts through xUtils; the file served is not this app's package, so it is refused
		waitFor(() -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));
		// A refused download leaves no apk in the app's file directory.
		assertFalse(new java.io.File(CloudBagApplication.getFilePath(), "parents_ebag.apk").exists());
	}

	@Test
	public void noticesListOpensOneNotice() {
		loggedInParent("13900000812", "家长公告");
		// The title is seeded with a trailing space, so the list and content screens can be
		// compared on it.
		portal().addOfficialNotice("期末考试安排 ", "一月十日起进行期末考试。");
		OfficialNoticeActivity a = open(OfficialNoticeActivity.class, R.id.notice_ll);
		ListView list = a.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 0);
		// The list row shows the title as stored, trailing space included.
		assertEquals("期末考试安排 ", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_text)).getText().toString());
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		OfficialNoticeContentActivity c = Robolectric.buildActivity(OfficialNoticeContentActivity.class, next).setup().get();
		// The content screen shows the same title without the trailing space.
		assertEquals("期末考试安排", ((TextView) c.findViewById(R.id.title_text)).getText().toString());
		assertEquals("一月十日起进行期末考试。", ((TextView) c.findViewById(R.id.notice_edt)).getText().toString());
	}

	@Test
	public void feedbackIsSentAndEmptyOrRefusedIsToldSo() {
		loggedInParent("13900000813", "家长反馈");
		// The feedback screen is the one started by the row with id clear_ll.
		FeedBackActivity a = open(FeedBackActivity.class, R.id.clear_ll);
		EditText content = a.findViewById(R.id.content_edit);
		// Text of spaces only is treated as empty, and the toast is asserted at once because no
		// request is sent.
		content.setText("   ");
		a.findViewById(R.id.commit_btn).performClick();
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());

		content.setText("希望增加夜间模式");
		a.findViewById(R.id.commit_btn).performClick();
		waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		// On success the input is cleared and the portal holds exactly this one entry for the
		// account.
		assertEquals("", content.getText().toString());
		assertEquals("[希望增加夜间模式]", portal().feedbackOf("13900000813").toString());

		// a token the server no longer knows: its message is shown and the text stays
		portal().login("13900000813");
		content.setText("再提一条");
		a.findViewById(R.id.commit_btn).performClick();
		waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("再提一条", content.getText().toString());
		// The refused submission stores nothing: the portal still holds only the first entry.
		assertEquals(1, portal().feedbackOf("13900000813").size());
	}
}
