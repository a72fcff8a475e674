package com.pribelio.ebag.parents.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pribelio.ebag.parents.AppTest;
import com.pribelio.ebag.parents.util.ToolSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher: the guide on a first run, then login while nobody is logged in, then the main screen. */
public class WelcomeActivityTest extends AppTest {

	private String launch() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void firstRunOpensGuideThenLoginThenMain() {
		assertEquals(NavigationActivity.class.getName(), launch());
		ToolSharedUtil.putBoolean(app(), "key_is_first", false);
		assertEquals(LoginActivity.class.getName(), launch());
		loggedInParent("13900000001", "家长甲");
		assertEquals(MainActivity.class.getName(), launch());
	}
}
