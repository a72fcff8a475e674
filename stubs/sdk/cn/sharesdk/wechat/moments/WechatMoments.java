// Stand-in for the ShareSDK sign-in/share SDK (cn.sharesdk), which no package registry serves.
// Only the platform name is used.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
