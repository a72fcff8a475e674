/*
 * Runs xUtils view injection right after super.onCreate, so a subclass's annotated layout, views
 * and events are bound before its own onCreate code continues.
 */
package com.pribelio.ebag.parents;

import android.app.Activity;
import android.os.Bundle;

import org.xutils.x;

/**
 * 使用 xUtils 注解（@ContentView、@ViewInject、@Event）的界面的基类，在此完成注入
 */
public class NoSwipeBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
	}
}
