/*
 * Reuses StudentActivity's contact list, changing only the role code sent and the screen title.
 */
package com.pribelio.ebag.parents.activity.myclass;

/**
 * 通讯录-老师: 当前孩子所在班级的老师列表
 */
public class TeacherActivity extends StudentActivity {

	@Override
	protected String getRoleCode() {
		return "teacher";
	}

	@Override
	protected String getTitleText() {
		return "老师";
	}
}
