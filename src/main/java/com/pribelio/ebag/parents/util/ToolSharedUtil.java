/*
 * Reads and writes SharedPreferences. Strings, ints and booleans go to the app's default
 * preferences. Whole objects are Java-serialized, Base64-encoded and stored as strings in one of
 * two private files. Objects for the logged-in user live in the user file, which clearObject
 * wipes; other objects live in the general file. Every write uses commit, which blocks until the
 * data is saved.
 */
package com.pribelio.ebag.parents.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences 存取。
 * 普通值存在默认的 SharedPreferences；对象序列化后 Base64 存放，分两个文件：
 * 用户对象(登录用户的信息，退出登录时 clearObject 清空)和普通对象。
 */
public class ToolSharedUtil {

	/**
	 * Names of the two object files; the default preferences never hold serialized objects.
	 */
	private static final String PREFS_USER_OBJECT = "user_object";
	private static final String PREFS_OBJECT = "object";

	public static SharedPreferences getDefaultSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences getDefaultSharedPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously, so the value can be read as soon as this returns.
		getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/** 没有时为 null */
	public static String getString(Context context, String key) {
		return getDefaultSharedPreferences(context).getString(key, null);
	}

	public static void putInt(Context context, String key, int value) {
		getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	/** 没有时为 0 */
	public static int getInt(Context context, String key) {
		return getDefaultSharedPreferences(context).getInt(key, 0);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void commitUserObject(Context context, String key, Object object) {
		putObject(getDefaultSharedPreferences(context, PREFS_USER_OBJECT), key, object);
	}

	public static Object getUserObject(Context context, String key, Object defValue) {
		return readObject(getDefaultSharedPreferences(context, PREFS_USER_OBJECT), key, defValue);
	}

	public static void commitObject(Context context, String key, Object object) {
		putObject(getDefaultSharedPreferences(context, PREFS_OBJECT), key, object);
	}

	public static Object getObject(Context context, String key, Object defValue) {
		return readObject(getDefaultSharedPreferences(context, PREFS_OBJECT), key, defValue);
	}

	/** 退出登录：清空用户对象 */
	public static void clearObject(Context context) {
		getDefaultSharedPreferences(context, PREFS_USER_OBJECT).edit().clear().commit();
	}

	/** 从两个对象文件里删除 key */
	public static void remove(Context context, String key) {
		// Only the two object files are touched; a key stored with putString, putInt or putBoolean
		// in the default preferences survives.
		getDefaultSharedPreferences(context, PREFS_USER_OBJECT).edit().remove(key).commit();
		getDefaultSharedPreferences(context, PREFS_OBJECT).edit().remove(key).commit();
	}

	private static void putObject(SharedPreferences sp, String key, Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			// The object and everything it references must be Serializable. Otherwise this throws,
			// the catch only logs, and any previous value under the key stays.
			oos.writeObject(object);
			oos.close();
			// NO_WRAP here must match the flag used when decoding in readObject.
			sp.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 没有或读不出时返回 defValue */
	private static Object readObject(SharedPreferences sp, String key, Object defValue) {
		// A missing key returns defValue without any deserialization.
		String str = sp.getString(key, null);
		if (str == null) {
			return defValue;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			// Corrupted Base64 or a value written by an incompatible class version also falls back
			// to defValue.
			e.printStackTrace();
			return defValue;
		}
	}
}
