/*
 * Sends broadcasts straight to PushMsgReceiver and checks what they cause. A payload broadcast
 * (action 10001) carries JSON whose content, subject and msgType become the title, text and tap
 * target of notification 1. A client-id broadcast (action 10002) puts the id on WelcomeActivity's
 * static text view and finishes that screen.
 */
package com.pribelio.ebag.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.pribelio.ebag.parents.activity.ChildTaskActivity;
import com.pribelio.ebag.parents.activity.LoginActivity;
import com.pribelio.ebag.parents.activity.MainActivity;
import com.pribelio.ebag.parents.activity.WelcomeActivity;
import com.pribelio.ebag.parents.util.StorageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** Push messages (M1): the Getui broadcast with a payload (action 10001) or the client id (10002). */
public class PushMsgReceiverTest extends AppTest {

	private static void push(Bundle extras) {
		// The explicit component delivers the intent to the receiver alone. Idling the main looper
		// runs onReceive before the caller looks at notifications or started activities.
		app().sendBroadcast(new Intent().setClass(app(), PushMsgReceiver.class).putExtras(extras));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Notification message(String json) {
		Bundle b = new Bundle();
		b.putInt("action", 10001);
		b.putByteArray("payload", json.getBytes(StandardCharsets.UTF_8));
		push(b);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Only id 1 is read, so each message replaces the one before it. The second message in the
		// first test is read from this same id and shows the newer title.
		return shadowOf(nm).getNotification(1);
	}

	private static String opens(Notification n) {
		// getSavedIntent gives the intent wrapped in the PendingIntent; its component names the
		// screen that tapping the notification opens.
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	@Test
	public void messagesNotifyAndOpenTheirScreen() {
		loggedInParent("13900001301", "家长子");
		Notification task = message("{\"content\":\"新任务\",\"subject\":\"每天阅读20分钟\",\"msgType\":\"4\"}");
		assertEquals("新任务", task.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("每天阅读20分钟", task.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(ChildTaskActivity.class.getName(), opens(task));

		Notification other = message("{\"content\":\"班级通知\",\"subject\":\"明天开家长会\",\"msgType\":\"2\"}");
		assertEquals("班级通知", other.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(MainActivity.class.getName(), opens(other));
		// only a forced logout signs out
		assertTrue(StorageUtil.getInstance().getUserId(app()) != 0);
	}

	@Test
	public void loggedInElsewhereSignsOut() {
		loggedInParent("13900001302", "家长丑");
		Notification n = message("{\"content\":\"您的账号在别处登录\",\"subject\":\"\",\"msgType\":\"1\"}");
		// msgType 1 resets the stored user id to 0 and starts LoginActivity, and its notification
		// opens LoginActivity too.
		assertEquals(0, StorageUtil.getInstance().getUserId(app()));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), opens(n));
	}

	@Test
	public void clientIdShowsOnTheWelcomeScreen() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Bundle b = new Bundle();
		b.putInt("action", 10002);
		b.putString("clientid", "cid-5f3a9");
		push(b);
		assertEquals("cid-5f3a9", WelcomeActivity.tView.getText().toString());
		assertTrue(welcome.isFinishing());
	}
}
