/*
 * Drives registration through the shared account helpers and the portal, which records the SMS
 * codes it sends and the accounts it creates. One case walks from login through registration and
 * the protocol page to a finished signup. Another pins the order in which the register screen
 * rejects bad input and ties a code to its number. The last stores a chosen role and checks the
 * extra the role picker passes on.
 */
package com.pribelio.ebag.parents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.pribelio.ebag.parents.AccountAreaSupport;
import com.pribelio.ebag.parents.R;
import com.pribelio.ebag.parents.bean.UserEntity;
import com.pribelio.ebag.parents.util.StorageUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A4 phone registration (with the protocol page), A5 choosing a role. */
public class RegisterJobsTest extends AccountAreaSupport {

	@Test
	public void phoneRegistrationSendsCodeStoresUserAndOpensChildren() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		tap(login, R.id.btn_register);
		RegisterActivity reg = start(RegisterActivity.class, next(login, RegisterActivity.class));
		tap(reg, R.id.protocol_text);
		ProtocolActivity protocol = start(ProtocolActivity.class, next(reg, ProtocolActivity.class));
		// The protocol link loads its page in a web view, and only the loaded address is checked.
		assertEquals("http://www.school-portal.example/ebag-portal/privacyProtection.jsp",
				shadowOf((WebView) protocol.findViewById(R.id.webView)).getLastLoadedUrl());

		type(reg, R.id.username_edit, "13600005011");
		type(reg, R.id.nickname_edt, "新家长");
		type(reg, R.id.password_edit, "123456");
		tap(reg, R.id.reg_get_code);
		waitFor(() -> portal().lastSmsCode("13600005011") != null);
		type(reg, R.id.reg_code_edit, portal().lastSmsCode("13600005011"));
		// the screen compares the code with the one in the send reply, which may still be on its way
		waitFor(() -> {
			// Each try clears the toasts so that a leftover error doesn't count. The loop ends on
			// the first tap that produces no toast at all, which is the accepted registration.
			ShadowToast.reset();
			tap(reg, R.id.btn_register);
			return ShadowToast.getTextOfLatestToast() == null;
		});
		Intent select = next(reg, SelectChildActivity.class);
		// A new user goes on to choose a child, with jump_2_main set on that intent.
		assertTrue(select.getBooleanExtra("jump_2_main", false));
		UserEntity user = StorageUtil.getInstance().getUserEntity(app());
		assertEquals("13600005011", user.getLoginId());
		assertEquals("新家长", user.getNickName());
		assertNotNull(portal().login("13600005011"));
	}

	@Test
	public void registrationRefusesTakenNumberAndWrongCode() {
		portal().addUser("13600005012", "123456", "老家长");
		RegisterActivity reg = start(RegisterActivity.class, new Intent());
		type(reg, R.id.username_edit, "13600005012");
		// A number that is already taken is refused before any code is sent.
		tap(reg, R.id.reg_get_code);
		toast("该手机号已被注册！");
		assertNull(portal().lastSmsCode("13600005012"));

		// From here each step fixes the field that just failed, so the expected toasts fix the
		// check order: a ten-digit number, then password length, then the protocol box, then the
		// code.
		type(reg, R.id.username_edit, "1360000501");
		type(reg, R.id.nickname_edt, "新家长");
		type(reg, R.id.password_edit, "123456");
		type(reg, R.id.reg_code_edit, "000000");
		tap(reg, R.id.btn_register);
		toast("请输入正确的手机号码！");
		type(reg, R.id.username_edit, "13600005013");
		type(reg, R.id.password_edit, "12345");
		tap(reg, R.id.btn_register);
		toast("请输入6-10位密码");
		type(reg, R.id.password_edit, "123456");
		CheckBox agree = reg.findViewById(R.id.protocol_check);
		agree.setChecked(false);
		tap(reg, R.id.btn_register);
		toast("请勾选服务协议");
		agree.setChecked(true);
		tap(reg, R.id.btn_register);
		toast("验证码错误");
		assertNull(StorageUtil.getInstance().getUserEntity(app()));

		// a code counts only for the number it was sent to
		tap(reg, R.id.reg_get_code);
		// The code request is asynchronous. The screen's private verifyCode field turns non-null
		// once the reply arrives, and the comparison below depends on it.
		waitFor(() -> ReflectionHelpers.getField(reg, "verifyCode") != null);
		type(reg, R.id.reg_code_edit, portal().lastSmsCode("13600005013"));
		// The code was sent to the number ending 013, so typing it and then switching the number
		// must fail.
		type(reg, R.id.username_edit, "13600005016");
		ShadowToast.reset();
		tap(reg, R.id.btn_register);
		toast("验证码错误");
		assertNull(StorageUtil.getInstance().getUserEntity(app()));
	}

	@Test
	public void registerRoleStoresChosenRoleAndOpensMain() {
		int id = portal().addUser("13600005014", "123456", "家长");
		// The user id travels as a string extra.
		RegisterRoleActivity role = start(RegisterRoleActivity.class, new Intent().putExtra("uid", String.valueOf(id)));
		tap(role, R.id.learner_img);
		next(role, MainActivity.class);
		UserEntity user = StorageUtil.getInstance().getUserEntity(app());
		assertEquals(id, user.getUserId());
		assertEquals("learner", user.getRole());

		ChooseRoleActivity choose = start(ChooseRoleActivity.class, new Intent());
		tap(choose, R.id.parents_img);
		// The role picker only forwards the chosen role to registration under key_role.
		assertEquals("parent", next(choose, RegisterActivity.class).getStringExtra("key_role"));
		tap(choose, R.id.learner_img);
		assertEquals("learner", next(choose, RegisterActivity.class).getStringExtra("key_role"));
	}
}
