package com.pribelio.ebag.parents;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pribelio.ebag.parents.bean.Child;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.util.StorageUtil;
import com.pribelio.ebag.portal.PortalServer;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Base of the job tests: the portal replacement runs, and helpers log in and wait for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Rule
	public PortalRule portalRule = new PortalRule();

	protected static PortalServer portal() {
		return PortalRule.server();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (replies arrive on it), or fails after 20 s. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A parent on the server, stored as the logged-in user as LoginActivity stores it. */
	protected static UserEntity loggedInParent(String account, String nickname) {
		int id = portal().addUser(account, "123456", nickname);
		UserEntity user = new UserEntity();
		user.setUserId(id);
		user.setLoginId(account);
		user.setNickName(nickname);
		user.setRole("parent");
		user.setToken(portal().login(account));
		StorageUtil.getInstance().saveUserEntity(app(), user);
		return user;
	}

	/** A child of the parent on the server, stored as the current child as SelectChildActivity does. */
	protected static Child selectedChild(String parentAccount, String nickname) {
		Child child = new Child();
		child.setUserId(portal().addChild(parentAccount, nickname));
		child.setNickname(nickname);
		StorageUtil.getInstance().saveChildDetail(app(), child);
		return child;
	}
}
