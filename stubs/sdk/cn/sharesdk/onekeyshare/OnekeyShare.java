// Stand-in for ShareSDK's OnekeyShare share panel (cn.sharesdk.onekeyshare), which no package
// registry serves. There is no share service here: show() reports the share done (onComplete) to
// the callback, synchronously on the calling thread.
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	private String platform;
	private PlatformActionListener callback;

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setUrl(String url) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		if (callback == null) {
			return;
		}
		Platform p = ShareSDK.getPlatform(context, platform != null ? platform : "OnekeyShare");
		callback.onComplete(p, Platform.ACTION_SHARE, new HashMap<String, Object>());
	}
}
