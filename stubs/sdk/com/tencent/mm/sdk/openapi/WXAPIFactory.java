// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no package registry serves.
// It is a payment path and there is no WeChat here: registerApp and sendReq fail (return false,
// nothing is sent, so no payment starts), and no intent ever carries a result: handleIntent reports
// nothing to the handler (never a paid errCode 0) and returns false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
