/*
 * Checks the portal server set up by PortalRule at the HTTP level with HttpURLConnection. post()
 * wraps a request body in the envelope the app sends and parses the reply, and body() insists on
 * code "200" and unwraps the reply's inner body text. The single test registers a parent over
 * https using an SMS code fetched over http and checks that a second registration is refused with
 * code "500". It then logs in for a token, creates a child with that token and finds the child in
 * the parent's children list.
 */
package com.pribelio.ebag.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pribelio.ebag.parents.PortalRule;

import org.junit.Rule;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The portal server replacement through the proxy settings: https (CONNECT + TLS) and plain http. */
public class PortalServerTest {
	/**
	 * JUnit applies this rule around each test method.
	 */
	@Rule
	public PortalRule portal = new PortalRule();

	/** POSTs the app's envelope and returns the reply envelope. */
	private static JsonObject post(String url, String token, JsonObject body) throws IOException {
		JsonObject env = new JsonObject();
		env.addProperty("millis", System.currentTimeMillis());
		// Calls made before login (SMS code, registration, login) pass null and send no token
		// field.
		if (token != null) {
			env.addProperty("token", token);
		}
		// The body is nested as JSON text inside a string, not as an object; body() parses it back
		// the same way.
		env.addProperty("body", body.toString());
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(env.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Failures also arrive with HTTP 200 and show only in the envelope's code, as the
		// duplicate registration below does with "500".
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	private static JsonObject body(JsonObject reply) {
		// The whole reply is the assert message, so a failed call shows the server's answer.
		assertEquals(reply.toString(), "200", reply.get("code").getAsString());
		return JsonParser.parseString(reply.get("body").getAsString()).getAsJsonObject();
	}

	@Test
	public void registerLoginOverHttpsAndChildrenOverHttp() throws IOException {
		PortalRule.server();
		JsonObject reg = new JsonObject();
		reg.addProperty("loginId", "13800000001");
		reg.addProperty("password", "secret1");
		reg.addProperty("nickname", "王妈妈");
		reg.addProperty("roleCode", "parent");
		reg.addProperty("userType", 3);
		JsonObject sms = new JsonObject();
		sms.addProperty("accountNum", "13800000001");
		// The verification code is taken from the server's own reply, so the test need not know
		// how codes are made.
		reg.addProperty("verifyCode", body(post("http://api.example/ebag-portal/services/user/sendSmsCode", null, sms)).get("verifyCode").getAsString());
		body(post("https://www.login-portal.example/portal/services/user/registerUser", null, reg));

		// The same loginId again, so the server must refuse it; post() still sees HTTP 200.
		JsonObject again = post("https://www.login-portal.example/portal/services/user/registerUser", null, reg);
		assertEquals("500", again.get("code").getAsString());

		JsonObject login = new JsonObject();
		login.addProperty("loginId", "13800000001");
		login.addProperty("password", "secret1");
		login.addProperty("roleCode", "parent");
		JsonObject user = body(post("https://www.login-portal.example/portal/services/user/login", null, login));
		// The token returned by login is what the child calls below send in their envelopes.
		String token = user.get("token").getAsString();
		assertFalse(token.isEmpty());
		assertEquals("王妈妈", user.get("nickname").getAsString());

		JsonObject child = new JsonObject();
		child.addProperty("nickname", "小明");
		child.addProperty("password", "123456");
		String account = body(post("http://api.example/ebag-portal/services/user/createByParent", token, child)).get("userAccount").getAsString();

		JsonObject paging = new JsonObject();
		paging.addProperty("pageSize", 20);
		paging.addProperty("page", 1);
		JsonArray children = body(post("http://api.example/ebag-portal//services/user/searchMychildren", token, paging))
				.getAsJsonArray("childrenList");
		assertEquals(1, children.size());
		assertEquals("小明", children.get(0).getAsJsonObject().get("nickname").getAsString());
		// The account made by createByParent is the one the listing returns for the child.
		assertEquals(account, children.get(0).getAsJsonObject().get("userAccount").getAsString());
	}
}
