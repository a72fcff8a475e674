/*
 * Supplies MyClassAdapter with a class list and fixes its other two constructor arguments to 0 and
 * null.
 */
package com.pribelio.ebag.parents.adapter.learn;

import android.content.Context;

import com.pribelio.ebag.parents.bean.Class;

import java.util.ArrayList;

/**
 * “布置作业”界面的班级列表：即“我的班级”样式的 MyClassAdapter（不带加入按钮）
 */
public class ClassAdater extends MyClassAdapter {

	public ClassAdater(Context mContext, ArrayList<Class> classList) {
		super(mContext, classList, 0, null);
	}
}
