/*
 * Persists the parent app's logged-in user, user detail, selected child, class, published list and
 * per-type practice records through ToolSharedUtil, and reads them back as typed objects. Each
 * save method rejects a null Context or a null value with a log line. Otherwise it stores the
 * value under a fixed key, or under a prefix plus the caller's type string. The matching getter
 * reads the same key, casts the result, and returns null when the Context is null. Derived getters
 * such as getUserId, getClassId and getToken build on those getters, so they only see what the
 * matching save call stored earlier. Most objects go through commitUserObject/getUserObject, while
 * the published list and getHomework use commitObject/getObject, and each read uses the same call
 * family as its write.
 */
package com.pribelio.ebag.parents.util;

import android.content.Context;

import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.Composition;
import com.pribelio.ebag.parents.bean.Published;
import com.pribelio.ebag.parents.bean.Question;
import com.pribelio.ebag.parents.bean.Spoken;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.bean.Write;
import com.pribelio.ebag.parents.log.LogApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地存储的数据
 */
public class StorageUtil {

	public static final String TAG = StorageUtil.class.getSimpleName();

	/**
	 * Created lazily by getInstance; the class keeps no other state, so all stored data sits
	 * behind ToolSharedUtil.
	 */
	private static StorageUtil instance = null;

	/**
	 * synchronized so that two threads making the first call at the same time cannot each create
	 * an instance.
	 */
	public static synchronized StorageUtil getInstance() {
		if (instance == null) {
			instance = new StorageUtil();
		}
		return instance;
	}

	// 保存用户信息
	public void saveUserEntity(Context mContext, UserEntity userEntity) {
		if (mContext == null) {
			LogApi.d(TAG, "saveUserEntity mContext is null!");
			return;
		} else if (userEntity == null) {
			LogApi.d(TAG, "saveUserEntity userEntity is null!");
			return;
		} else {
			LogApi.e(TAG, "saveUserEntity userEntity = " + userEntity);
		}
		// Stored under key_user_entity, which getUserEntity, getUserId and both token getters
		// read; the detail saved by saveUserEntityDetail is a separate entry.
		ToolSharedUtil.commitUserObject(mContext, "key_user_entity", userEntity);
		// Reads the entry back through getToken right after the write and logs only whether a
		// token is present, never its value.
		LogApi.e(TAG, "saveUserEntity token saved = " + (getToken(mContext) != null));
	}

	// 获取用户信息
	public UserEntity getUserEntity(Context mContext) {
		UserEntity entity = null;
		if (mContext == null) {
			LogApi.d(TAG, "saveUserEntity mContext is null!");
		} else {
			// The cast requires that this key only ever holds a UserEntity; a different stored
			// type would throw ClassCastException here.
			entity = (UserEntity) ToolSharedUtil.getUserObject(mContext,
					"key_user_entity", null);
		}
		return entity;
	}

	//save ClassEntity information
	public void saveClassEntity(Context mContext, com.pribelio.ebag.parents.bean.Class classEntity) {
		if (mContext == null) {
			LogApi.d(TAG, "saveClassEntity mContext is null!");
			return;
		} else if (classEntity == null) {
			LogApi.d(TAG, "saveClassEntity classEntity is null!");
			return;
		} else {
			LogApi.e(TAG, "saveClassEntity classEntity = " + classEntity);
		}
		// Key "ClassEntity" is the one read by getClassEntity and, through it, getClassId.
		ToolSharedUtil
				.commitUserObject(mContext, "ClassEntity", classEntity);
	}

	//Get ClassEntity information
	public com.pribelio.ebag.parents.bean.Class getClassEntity(Context mContext) {
		com.pribelio.ebag.parents.bean.Class entity = null;
		if (mContext == null) {
			LogApi.d(TAG, "saveClassEntity mContext is null!");
		} else {
			entity = (com.pribelio.ebag.parents.bean.Class) ToolSharedUtil.getUserObject(mContext,
					"ClassEntity", null);
		}
		return entity;
	}

	//Get ClassId information
	public int getClassId(Context mContext) {
		int id = 0;
		com.pribelio.ebag.parents.bean.Class classEntity = getClassEntity(mContext);
		// 0 is returned both when no class is stored and when the stored id is 0, so callers
		// cannot tell those two cases apart.
		if (classEntity == null || classEntity.getId() == 0) {
		} else {
			id = classEntity.getId();
		}
		return id;
	}


	public void savePublishedEntity(Context mContext, ArrayList<Published> publishedEntity) {
		if (mContext == null) {
			LogApi.d(TAG, "savePublishedEntity mContext is null!");
			return;
		} else if (publishedEntity == null) {
			LogApi.d(TAG, "savePublishedEntity publishedEntity is null!");
			return;
		} else {
			LogApi.e(TAG, "savePublishedEntity publishedEntity = " + publishedEntity);
		}
		// Unlike the other savers this uses commitObject, and getPublishedEntity reads with
		// getObject to match.
		ToolSharedUtil
				.commitObject(mContext, "PublishedEntity", publishedEntity);
	}

	//Get PublishedEntity information
	public ArrayList<Published> getPublishedEntity(Context mContext) {
		ArrayList<Published> entity = null;
		if (mContext == null) {
			LogApi.d(TAG, "PublishedEntity mContext is null!");
		} else {
			// The generic cast is unchecked, so element types are not verified here; a wrong
			// element type only fails later, when an element is used as Published.
			entity = (ArrayList<Published>) ToolSharedUtil.getObject(mContext,
					"PublishedEntity", null);
		}
		return entity;
	}

	// 获取用户id
	public int getUserId(Context mContext) {
		int id = 0;
		UserEntity userEntity = getUserEntity(mContext);
		// As with getClassId, a missing user and a user id of 0 both give 0.
		if (userEntity == null || userEntity.getUserId() == 0) {
		} else {
			id = userEntity.getUserId();
		}
		return id;
	}

	// 获取用户token
	public String getJsonToken(Context mContext) {
		// Returns the same value as getToken but skips the token-presence log line.
		UserEntity userEntity = getUserEntity(mContext);
		if (userEntity == null) {
			LogApi.e(TAG, "getToken token is null. ");
			return null;
		}

		return userEntity.getToken();

	}

	// 获取用户token
	public String getToken(Context mContext) {
		UserEntity userEntity = getUserEntity(mContext);
		if (userEntity == null) {
			LogApi.e(TAG, "getToken token is null. ");
			return null;
		}

		// Logs only whether the token is non-null, not the token itself.
		LogApi.e(TAG, "getToken token present = " + (userEntity.getToken() != null));
		return userEntity.getToken();

	}

	// 保存用户详细信息
	public void saveUserEntityDetail(Context mContext, UserEntity userEntity) {
		if (mContext == null) {
			LogApi.d(TAG, "saveUserEntityDetail mContext is null!");
			return;
		} else if (userEntity == null) {
			LogApi.d(TAG, "saveUserEntityDetail userEntity is null!");
			return;
		} else {
			LogApi.e(TAG, "saveUserEntityDetail userEntity = " + userEntity);
		}
		// Uses a key separate from key_user_entity, so saving the detail does not change what
		// getToken or getUserId read.
		ToolSharedUtil.commitUserObject(mContext,
				"key_user_entity_detail", userEntity);
	}

	//save child information
	public void saveChildDetail(Context mContext, Child childDetail) {
		if (mContext == null) {
			LogApi.d(TAG, "saveChildDetail mContext is null!");
			return;
		} else if (childDetail == null) {
			LogApi.d(TAG, "saveChildDetail childDetail is null!");
			return;
		} else {
			LogApi.e(TAG, "saveChildDetail childDetail = " + childDetail);
		}
		// Key key_child_detail is the one read back by getChildEntity.
		ToolSharedUtil.commitUserObject(mContext,
				"key_child_detail", childDetail);
	}

	//Get Child information
	public Child getChildEntity(Context mContext) {
		Child entity = null;
		if (mContext == null) {
			LogApi.d(TAG, "saveChildDetail mContext is null!");
		} else {
			entity = (Child) ToolSharedUtil.getUserObject(mContext,
					"key_child_detail", null);
		}
		return entity;
	}

	// 获取用户详细信息
	public UserEntity getUserEntityDetail(Context mContext) {
		UserEntity entity = null;
		if (mContext == null) {
			LogApi.d(TAG, "getUserEntityDetail mContext is null!");
		} else {
			entity = (UserEntity) ToolSharedUtil.getUserObject(mContext,
					"key_user_entity_detail", null);
		}
		return entity;
	}

	// 保存写一写历史记录
	public void saveWriteDetail(Context mContext, Write writeDetail,
			String writeType) {
		if (mContext == null) {
			LogApi.d(TAG, "saveWriteDetail mContext is null!");
			return;
		} else if (writeDetail == null) {
			LogApi.d(TAG, "saveWriteDetail writeDetail is null!");
			return;
		} else {
			LogApi.e(TAG, "saveWriteDetail writeDetail = " + writeDetail);
		}
		// The key is a prefix plus writeType, so each type keeps its own record; a null writeType
		// becomes the text "null" in the key through Java string concatenation.
		ToolSharedUtil.commitUserObject(mContext,
				"key_write_" + writeType, writeDetail);
	}

	// 获取写一写历史记录
	public Write getWriteDetail(Context mContext, String writeType) {
		Write entity = null;
		if (mContext == null) {
			LogApi.d(TAG, "getWriteDetail mContext is null!");
		} else {
			// Must be called with the same writeType that was used to save, or a different key is
			// read.
			entity = (Write) ToolSharedUtil.getUserObject(mContext,
					"key_write_" + writeType, null);
		}
		return entity;
	}

	// 保存练习历史记录
	public void savePracticeDetail(Context mContext,
			ArrayList<ArrayList<Question>> practiceDetail, String writeType) {
		if (mContext == null) {
			LogApi.d(TAG, "savePracticeDetail mContext is null!");
			return;
		} else if (practiceDetail == null) {
			LogApi.d(TAG, "savePracticeDetail practiceDetail is null!");
			return;
		} else {
			LogApi.e(TAG, "savePracticeDetail practiceDetail = "
					+ practiceDetail);
		}
		// The prefixes key_practice_ and key_practice_list_ differ, so the nested list and the
		// flat list for one writeType never share an entry.
		ToolSharedUtil.commitUserObject(mContext,
				"key_practice_" + writeType, practiceDetail);
	}

	// 获取练习历史记录
	public ArrayList<ArrayList<Question>> getPracticeDetail(Context mContext,
			String writeType) {
		ArrayList<ArrayList<Question>> entity = null;
		if (mContext == null) {
			LogApi.d(TAG, "getPracticeDetail mContext is null!");
		} else {
			// Unchecked cast of a nested list; inner element types are not verified at this point.
			entity = (ArrayList<ArrayList<Question>>) ToolSharedUtil
					.getUserObject(mContext, "key_practice_"
							+ writeType, null);
		}
		return entity;
	}

	// 保存练习列表历史记录
	public void savePracticeListDetail(Context mContext,
			ArrayList<Question> practiceListDetail, String writeType) {
		if (mContext == null) {
			LogApi.d(TAG, "savePracticeListDetail mContext is null!");
			return;
		} else if (practiceListDetail == null) {
			LogApi.d(TAG, "savePracticeListDetail practiceListDetail is null!");
			return;
		} else {
			LogApi.e(TAG, "savePracticeListDetail practiceListDetail = "
					+ practiceListDetail);
		}
		ToolSharedUtil.commitUserObject(mContext,
				"key_practice_list_" + writeType,
				practiceListDetail);
	}

	// 获取练习列表历史记录
	public ArrayList<Question> getPracticeListDetail(Context mContext,
			String writeType) {
		ArrayList<Question> entity = null;
		if (mContext == null) {
			LogApi.d(TAG, "getPracticeListDetail mContext is null!");
		} else {
			entity = (ArrayList<Question>) ToolSharedUtil.getUserObject(
					mContext, "key_practice_list_"
							+ writeType, null);
		}
		return entity;
	}

	// 保存说一说历史记录
	public void saveSpokenDetail(Context mContext, Spoken spokenDetail,
			String writeType) {
		if (mContext == null) {
			LogApi.d(TAG, "saveSpokenDetail mContext is null!");
			return;
		} else if (spokenDetail == null) {
			LogApi.d(TAG, "saveSpokenDetail spokenDetail is null!");
			return;
		} else {
			LogApi.e(TAG, "saveSpokenDetail spokenDetail = " + spokenDetail);
		}
		// Spoken records use their own key_spoken_ prefix, so the same writeType can hold a write,
		// spoken, practice and composition record at once.
		ToolSharedUtil.commitUserObject(mContext,
				"key_spoken_" + writeType, spokenDetail);
	}

	// 获取说一说历史记录
	public Spoken getSpokenDetail(Context mContext, String writeType) {
		Spoken entity = null;
		if (mContext == null) {
			LogApi.d(TAG, "getSpokenDetail mContext is null!");
		} else {
			entity = (Spoken) ToolSharedUtil.getUserObject(mContext,
					"key_spoken_" + writeType, null);
		}
		return entity;
	}

	// 保存作文历史记录
	public void saveCompositionDetail(Context mContext,
			Composition compositionDetail, String writeType) {
		if (mContext == null) {
			LogApi.d(TAG, "saveCompositionDetail mContext is null!");
			return;
		} else if (compositionDetail == null) {
			LogApi.d(TAG, "saveCompositionDetail compositionDetail is null!");
			return;
		} else {
			LogApi.e(TAG, "saveCompositionDetail compositionDetail = "
					+ compositionDetail);
		}
		// Key key_composition_ plus writeType is the one read by getCompositionDetail.
		ToolSharedUtil.commitUserObject(mContext,
				"key_composition_" + writeType,
				compositionDetail);
	}

	// 获取作文历史记录
	public Composition getCompositionDetail(Context mContext, String writeType) {
		Composition entity = null;
		if (mContext == null) {
			LogApi.d(TAG, "getCompositionDetail mContext is null!");
		} else {
			entity = (Composition) ToolSharedUtil.getUserObject(mContext,
					"key_composition_" + writeType, null);
		}
		return entity;
	}


	/**
	 * The caller supplies the full key rather than a fixed one, and the value is read through
	 * getObject and cast unchecked to a map of Integer to String.
	 */
	public HashMap<Integer, String> getHomework(Context context, String key) {
		HashMap<Integer, String> map = null;
		if (context == null) {
			LogApi.d(TAG, "getHomework mContext is null!");
		} else {
			map = (HashMap<Integer, String>) ToolSharedUtil.getObject(context, key, null);
		}
		return map;
	}

	/**
	 * Delegates entirely to ToolSharedUtil; which entries are cleared is decided there.
	 */
	public void clearObject(Context context) {
		ToolSharedUtil.clearObject(context);
	}

	/**
	 * The key must be the full stored key, for example "key_write_" plus the type for a write
	 * record.
	 */
	public void remove(Context context, String key) {
		ToolSharedUtil.remove(context, key);
	}

}
