// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no package registry serves.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** Returns false when WeChat is not there to register with. */
	boolean registerApp(String appId);

	/** Returns false when the request could not be handed to WeChat. */
	boolean sendReq(BaseReq req);

	/** Returns false when the intent carries no WeChat result. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
