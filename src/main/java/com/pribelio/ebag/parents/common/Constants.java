/*
 * Static app-wide constants: storage paths built once when the class loads, role names, codes for
 * login-binding platforms, and task type codes.
 */
package com.pribelio.ebag.parents.common;

import android.os.Environment;

import java.io.File;

/**
 *
 * 常量类
 *
 */

public class Constants {

    /**
     * Resolved from external storage at class load; the derived paths below are fixed from then
     * on.
     */
    public static final String SD_CARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String CACHE_PATH = SD_CARD.concat(File.separator + "Android/data" + File.separator + "com.pribelio.ebag.teacher"+ File.separator + "cache");
    /**
     * Ends with a separator so a file name can be appended directly; for example, an SD_CARD of
     * /sdcard gives a path under /sdcard/Android/data ending in cache/imgs/.
     */
    public static final String IMG_CACHE_PATH = CACHE_PATH.concat(File.separator+"imgs"+File.separator);
    /**
     * 学生
     */
    public static final String STUDENT = "student";
    /**
     * 老师
     */
    public static final String TEACHER = "teacher";
    /**
     * 家长
     */
    public static final String PARENT = "parent";
    /**
     * 创客
     */
    public static final String CREATE = "create";
    /**
     * 绑定（手机号，微信，qq，新浪等)
     */
    public static final String BINDING = "binding";
    /**
     * 微信
     **/
    public static final int WX = 1;
    /**
     * QQ
     **/
    public static final int QQ = 2;
    /**
     * 新浪
     **/
    public static final int SINA = 3;

    public static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    /**
     * Several codes share values: the three homework constants are all 1 and the three exam
     * constants are all 2. A value therefore only has meaning within the screen that reads it.
     */
    public static final int STUDENT_HOME_WORK = 1;//学生作业

    public static final int STUDENT_EXAMINATION = 2;//学生考试

    public static final int HOME_WORK = 1;//作业

    public static final int EXAMINATION = 2;//考试

    public static final int CHILD_HOME_WORK = 1;//小孩的作业;

    public static final int CHILD_EXAMINATION = 2;//小孩的考试;

    public static final int CHILD_SUITANG = 3;//随堂练习


    //	布置作业
    public static final int ASSIGN_HOMEWORK = 3;


    //	批改作业
    public static final int CORRECT_HOMEWORK = 4;

}
