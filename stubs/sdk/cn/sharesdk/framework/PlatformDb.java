// Stand-in for the ShareSDK sign-in/share SDK (cn.sharesdk), which no package registry serves.
// The user data a platform got at sign-in, filled by Platform.authorize() or put() (e.g. from a test):
// keys "token", "userID", "icon", "nickname", "gender", plus any other such as "unionid".
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	private final HashMap<String, String> values = new HashMap<String, String>();

	public String get(String key) {
		return values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public String getToken() {
		return get("token");
	}

	public String getUserId() {
		return get("userID");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserGender() {
		return get("gender");
	}

	HashMap<String, Object> toMap() {
		return new HashMap<String, Object>(values);
	}
}
