// Stand-in for the ShareSDK sign-in/share SDK (cn.sharesdk), which no package registry serves.
// Only the platform name is used.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
