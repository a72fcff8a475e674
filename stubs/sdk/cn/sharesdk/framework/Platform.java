// Stand-in for the ShareSDK sign-in/share SDK (cn.sharesdk), which no package registry serves.
// There is no sign-in service here: authorize() reports onError while the platform's PlatformDb
// holds no user id, and onComplete(this, ACTION_AUTHORIZING, db values) once one was put there
// (e.g. by a test). Callbacks are delivered synchronously, on the calling thread.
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
			listener.onError(this, ACTION_AUTHORIZING, new Throwable(name + ": no sign-in service"));
		} else {
			listener.onComplete(this, ACTION_AUTHORIZING, db.toMap());
		}
	}
}
