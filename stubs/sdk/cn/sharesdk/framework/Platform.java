// Stand-in for the ShareSDK sign-in/share SDK (cn.sharesdk), which no package registry serves.
// There is no sign-in service here: authorize() signs in a plain local identity of this platform
// (the same user id, token, nickname and head image on every call and run) unless one was put in
// its PlatformDb, then reports onComplete(this, ACTION_AUTHORIZING, db values). Callbacks are
// delivered synchronously, on the calling thread.
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void authorize() {
		if (listener == null) {
			return;
		}
		if (db.getUserId() == null) {
			String id = "local-" + name.toLowerCase();
			db.put("userID", id);
			db.put("token", id + "-token");
			db.put("nickname", name + "用户");
			db.put("icon", "http://public-resource.example/usericon/" + id);
		}
		listener.onComplete(this, ACTION_AUTHORIZING, db.toMap());
	}
}
