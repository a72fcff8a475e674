package com.pribelio.ebag.parents.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.activity.more.OfficialNoticeActivity;
import com.pribelio.ebag.parents.view.DialogTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** A server that can't be reached: the screen's request ends with state "-1", the wait dialog closes and a toast tells. */
public class ExchangeBaseTest extends AppTest {

	@Test
	public void unreachableServerClosesWaitDialogAndTells() throws Exception {
		loggedInParent("13900009901", "家长");
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("http.proxyPort", String.valueOf(closed));
		System.setProperty("https.proxyPort", String.valueOf(closed));
		try {
			OfficialNoticeActivity a = Robolectric.buildActivity(OfficialNoticeActivity.class).setup().get();
			waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(0, a.exchangeBase.getConnectCount());
			assertNull(DialogTools.mWaittingDialog);
		} finally {
			portal(); // points the proxy settings back at the replacement
		}
	}
}
