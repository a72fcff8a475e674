/*
 * Key names for values saved in preferences; each constant must stay unchanged, or data stored
 * under the old name is no longer found.
 */
package com.pribelio.ebag.parents.common;

/**
 * 
 * Preferences 集合
 *   
 */
public class PreferenceKeys {
    /* keys*/
    public static final String IS_FIRST = "key_is_first";

    /**
     * Unlike most keys here, this one and the ones from VERSION_ID onward have no key_ prefix; all
     * values are still distinct.
     */
    public static final String VERSION = "version";

    public static final String USER_ENTITY = "key_user_entity";

    public static final String CHILD_LIST = "key_child_list";

    public static final String CHILD_DETAIL = "key_child_detail";

    public static final String COURSE_LIST = "key_course_list";

    public static final String PRACTICE_LIST = "key_practice_list";

    public static final String COMPOSITION = "key_composition";

    public static final String SPOKEN = "key_spoken";

    public static final String WRITE = "key_write";

    public static final String PRACTICE = "key_practice";

    public static final String DX = "key_dx";

    public static final String DXS = "key_dxs";

    /**
     * A key of its own, separate from USER_ENTITY, so a saved entity and its detail are stored
     * apart.
     */
    public static final String USER_ENTITY_DETAIL = "key_user_entity_detail";

	public static final String VERSION_ID = "version_id";

	public static final String COURSE = "course";

	public static final String CHAPTER = "chapter";

	public static final String CHAPTER_ID = "chapter_id";

    public static final String LOGIN_ID = "login_id";

}
