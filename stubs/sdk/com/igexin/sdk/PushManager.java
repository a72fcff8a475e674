// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which no package registry
// serves. There is no push service here: the client id is always null,
// and feedback messages go nowhere (sendFeedbackMessage answers false).
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public String getClientid(Context context) {
		return null;
	}

	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return false;
	}
}
