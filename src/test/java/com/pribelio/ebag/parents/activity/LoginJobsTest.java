/*
 * Covers the login screens end to end against the portal replacement: password login, QQ and Weibo
 * logins through LoginSelectActivity and BindingActivity, and the SMS password reset. Each step
 * types into fields, taps buttons and checks the toast, the stored UserEntity or the intent for
 * the next screen. Robolectric does not launch started screens, so the test then starts each one
 * itself with that intent.
 */
package com.pribelio.ebag.parents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.pribelio.ebag.parents.AccountAreaSupport;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.util.StorageUtil;

import org.junit.Test;

/** A1 password login, A2 third-party login, A3 bind or create through LoginSelect/Binding, A6 forgotten password. */
public class LoginJobsTest extends AccountAreaSupport {

	/**
	 * Fills both fields, then taps login. It returns the activity so callers can check its toast
	 * or the next screen it started.
	 */
	private static LoginActivity login(String account, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.login_user, account);
		type(login, R.id.login_pws, password);
		tap(login, R.id.btn_login);
		return login;
	}

	private static UserEntity stored() {
		return StorageUtil.getInstance().getUserEntity(app());
	}

	@Test
	public void passwordLoginOpensChildrenThenMain() {
		portal().addUser("13600005001", "123456", "家长甲");
		portal().addChild("13600005001", "小明");
		// A successful login stores the user and opens SelectChildActivity with jump_2_main set,
		// so a tapped child leads on to MainActivity.
		Intent select = next(login("13600005001", "123456"), SelectChildActivity.class);
		assertTrue(select.getBooleanExtra("jump_2_main", false));
		assertEquals("家长甲", stored().getNickName());

		SelectChildActivity children = start(SelectChildActivity.class, select);
		ListView list = children.findViewById(R.id.child_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		next(children, MainActivity.class);
		assertEquals("小明", StorageUtil.getInstance().getChildEntity(app()).getNickname());
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsServerMessage() {
		portal().addUser("13600005002", "123456", "家长乙");
		// An empty account and an empty password are each refused by the screen. A wrong password
		// reaches the server, and its message shows as a toast.
		login("", "123456");
		toast("账号不能为空！");
		login("13600005002", "");
		toast("密码不能为空");
		LoginActivity login = login("13600005002", "654321");
		toast("密码错误");
		// A failed login starts no screen and leaves no stored user.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(stored());
	}

	@Test
	public void unknownQqUserCreatesAccountThenLogsInDirectly() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		tap(login, R.id.login_qq);
		Intent choose = next(login, LoginSelectActivity.class);
		assertEquals(2, choose.getIntExtra("flag", 0));

		LoginSelectActivity select = start(LoginSelectActivity.class, choose);
		assertEquals("您正在使用QQ账号连接至云书包", text(select, R.id.tv_tips));
		tap(select, R.id.btn_create);
		BindingActivity create = start(BindingActivity.class, next(select, BindingActivity.class));
		assertEquals("创建账号", text(create, R.id.title_text));
		// Creating an account needs only a password, so the first tap with it empty is refused.
		tap(create, R.id.btn_binding);
		toast("密码不能为空");
		type(create, R.id.et_pwd, "123456");
		tap(create, R.id.btn_binding);
		assertTrue(next(create, SelectChildActivity.class).getBooleanExtra("jump_2_main", false));
		assertEquals("QQ用户", stored().getNickName());
		int id = stored().getUserId();

		// the next QQ login knows the unionid
		StorageUtil.getInstance().clearObject(app());
		// With storage cleared, this login skips LoginSelectActivity and goes straight to
		// SelectChildActivity. The stored id matches the account created above.
		login = start(LoginActivity.class, new Intent());
		tap(login, R.id.login_qq);
		next(login, SelectChildActivity.class);
		assertEquals(id, stored().getUserId());
	}

	@Test
	public void weiboUserBindsExistingAccount() {
		int id = portal().addUser("13600005004", "123456", "家长丁");
		LoginActivity login = start(LoginActivity.class, new Intent());
		tap(login, R.id.login_sina);
		LoginSelectActivity select = start(LoginSelectActivity.class, next(login, LoginSelectActivity.class));
		tap(select, R.id.btn_binding);
		BindingActivity bind = start(BindingActivity.class, next(select, BindingActivity.class));
		assertEquals("绑定账号", text(bind, R.id.title_text));
		type(bind, R.id.et_user, "13600005004");
		// A wrong password for the existing account is refused with the server's message before
		// the right one binds.
		type(bind, R.id.et_pwd, "000000");
		tap(bind, R.id.btn_binding);
		toast("密码错误");
		type(bind, R.id.et_pwd, "123456");
		tap(bind, R.id.btn_binding);
		next(bind, SelectChildActivity.class);
		assertEquals(id, stored().getUserId());

		// As with QQ, a later Weibo login after clearing storage finds the bound account and logs
		// in directly.
		StorageUtil.getInstance().clearObject(app());
		login = start(LoginActivity.class, new Intent());
		tap(login, R.id.login_sina);
		next(login, SelectChildActivity.class);
		assertEquals("家长丁", stored().getNickName());
	}

	@Test
	public void forgottenPasswordIsResetWithSmsCode() {
		portal().addUser("13600005006", "123456", "家长己");
		LoginActivity login = start(LoginActivity.class, new Intent());
		tap(login, R.id.forget_pwd);
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, next(login, ForgetPasswordActivity.class));
		tap(forget, R.id.get_code);
		toast("手机号码不能为空");
		type(forget, R.id.phone_edit, "13600005006");
		tap(forget, R.id.get_code);
		// The portal records the code it sends, so the test waits for it. A wrong code is tried
		// first, then the recorded one.
		waitFor(() -> portal().lastSmsCode("13600005006") != null);
		type(forget, R.id.code_edit, "000000");
		type(forget, R.id.password_edit, "654321");
		tap(forget, R.id.reset_btn);
		toast("验证码错误");
		type(forget, R.id.code_edit, portal().lastSmsCode("13600005006"));
		tap(forget, R.id.reset_btn);
		toast("密码重置成功");
		// A successful reset finishes the screen. After it, the old password fails and only the
		// new one logs in.
		assertTrue(forget.isFinishing());

		login("13600005006", "123456");
		toast("密码错误");
		next(login("13600005006", "654321"), SelectChildActivity.class);
		assertEquals("家长己", stored().getNickName());
	}
}
