// Stand-in for the ShareSDK sign-in/share SDK (cn.sharesdk), which no package registry serves.
// Only the platform name is used.
package cn.sharesdk.tencent.qq;

public class QQ {
	public static final String NAME = "QQ";
}
