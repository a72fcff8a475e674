/*
 * Handles broadcasts from the push SDK and branches on the integer "action" extra. For a payload
 * message it sends a feedback receipt through PushManager, parses the payload as JSON and posts a
 * notification whose tap target depends on "msgType". The "1" type also clears stored login data
 * and restarts at the login screen. For a client-id message it writes the id into the welcome
 * screen's static text view when that view exists.
 */
package com.pribelio.ebag.parents;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.pribelio.ebag.parents.CloudBagApplication;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.ChildTaskActivity;
import com.pribelio.ebag.parents.activity.LoginActivity;
import com.pribelio.ebag.parents.activity.MainActivity;
import com.pribelio.ebag.parents.activity.WelcomeActivity;
import com.pribelio.ebag.parents.util.AppManager;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToolSharedUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgReceiver extends BroadcastReceiver {

	public static StringBuilder payloadData = new StringBuilder();
	private NotificationManager mNotificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		// Fetched again on each broadcast, though only the payload branch uses it.
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

			// Without a payload only the receipt is sent and no notification is posted.
			if (payload != null) {
				// Decoded with the platform default charset, which on Android is UTF-8.
				String data = new String(payload);
				System.out.println("receiver payload : " + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String content = jsonObject.optString("content");
					String subject = jsonObject.optString("subject");
					String msgType = jsonObject.optString("msgType");
					Uri defaultSoundUrlUri = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							context);
					Intent intent1 = null;
					// Type "4" opens the child task screen, and "1" logs out first and targets the
					// login screen with no content text. Any other value, including a missing key
					// (optString returns ""), goes to the main screen.
					if ("4".equals(msgType)) {
						intent1 = new Intent(context, ChildTaskActivity.class);
						builder.setContentText(subject);
					} else if ("1".equals(msgType)) {
						System.out.print("用户在别处登录");
						logout(context);
						intent1 = new Intent(context, LoginActivity.class);
					} else {
						intent1 = new Intent(context, MainActivity.class);
						builder.setContentText(subject);
					}
					// With request code 0 and no flags, an existing PendingIntent for an equal
					// intent is reused as it is.
					PendingIntent pi = PendingIntent.getActivity(context, 0,
							intent1, 0);
					builder.setSmallIcon(R.drawable.ic_launcher);
					builder.setWhen(System.currentTimeMillis());
					builder.setContentIntent(pi);
					// The payload's "content" becomes the notification title and "subject" its
					// body text.
					builder.setContentTitle(content);
					builder.setSound(defaultSoundUrlUri);
					builder.setAutoCancel(true);
					Notification notification = builder.build();
					// The id is fixed at 1, so each new push replaces the notification that is
					// still showing.
					mNotificationManager.notify(1, notification);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			// tView is static, so the id is shown only while the welcome screen has set it;
			// otherwise the id is dropped here.
			if (WelcomeActivity.tView != null) {
				// 当前为欢迎页，直接在欢迎页赋值ClientId
				WelcomeActivity.tView.setText(cid);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears stored user data, sets the first-run flag to false, closes the activities AppManager
	 * tracks and then starts LoginActivity. NEW_TASK is needed because this context comes from a
	 * receiver, not an activity.
	 */
	private void logout(Context ctx) {
		StorageUtil.getInstance().clearObject(ctx);
		ToolSharedUtil.putBoolean(CloudBagApplication.getInstance(),
				"key_is_first", false);
		AppManager.getInstance().AppExit(ctx);
		Intent intent = new Intent(ctx, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

}
