/*
 * Checks the logout on the settings screen. Tapping exit finishes the screen, opens login, clears
 * the stored user and child, and stores the first-run flag as false.
 */
package com.pribelio.ebag.parents.activity.more;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pribelio.ebag.parents.AccountAreaSupport;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.activity.LoginActivity;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.parents.util.ToolSharedUtil;

import org.junit.Test;

/** A7 logout from the settings screen. */
public class LogoutTest extends AccountAreaSupport {

	@Test
	public void exitClearsStorageAndOpensLogin() {
		loggedInParent("13600005041", "家长");
		selectedChild("13600005041", "小明");
		SettingActivity setting = start(SettingActivity.class, new Intent());
		tap(setting, R.id.exit_btn);
		next(setting, LoginActivity.class);
		assertTrue(setting.isFinishing());
		assertNull(StorageUtil.getInstance().getUserEntity(app()));
		assertNull(StorageUtil.getInstance().getChildEntity(app()));
		// The default of true makes this fail when the key is absent, so the flag must really be
		// stored as false.
		assertFalse(ToolSharedUtil.getBoolean(app(), "key_is_first", true));
	}
}
