package com.pribelio.ebag.parents.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pribelio.ebag.parents.util.ToolSharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher: the guide on a first run, then the login screen while nobody is logged in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private Intent launch() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensGuideThenLogin() {
		assertEquals(NavigationActivity.class.getName(), launch().getComponent().getClassName());
		ToolSharedUtil.putBoolean(RuntimeEnvironment.getApplication(), "key_is_first", false);
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}
}
