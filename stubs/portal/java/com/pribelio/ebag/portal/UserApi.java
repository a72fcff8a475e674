// Portal server replacement: a stand-in for the app's server (its many literal http/https hosts),
// which can't be had here. Test-side code only; the app reaches it through Java's proxy settings.
package com.pribelio.ebag.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Portal server replacement (a stand-in for the app's server): accounts, children and family,
 * check-in, circles, incentive tasks, settings, schools and the pay result (user/, target/,
 * currency/, fund/, school/ paths).
 */
public class UserApi extends PortalStore {
	static final int CHECKIN_COINS = 5;
	static final int SHARE_COINS = 10;
	static final String[] ROLES = {"", "student", "teacher", "parent", "learner"};

	UserApi() {
		accounts();
		family();
		daily();
		circles();
		targets();
		misc();
	}

	static String roleName(String roleCode) {
		switch (roleCode) {
			case "parent": return "家长";
			case "student": return "学生";
			case "teacher": return "老师";
			default: return "学习者";
		}
	}

	JsonObject byLogin(String id) {
		return first("user", r -> id.equals(s(r, "loginId")) || id.equals(s(r, "userAccount")));
	}

	JsonObject lastCheckIn(int userId) {
		List<JsonObject> l = where("checkin", "userId", userId);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	boolean checkedInToday(int userId) {
		JsonObject last = lastCheckIn(userId);
		return last != null && s(last, "checkInDate").startsWith(day(0));
	}

	private void accounts() {
		on("user/login", c -> {
			JsonObject b = c.b;
			if (b.has("unionid")) {
				// third-party login: an unknown unionid answers a User without token (the app then offers bind/create)
				JsonObject t = first("third", r -> !s(b, "unionid").isEmpty() && s(r, "unionid").equals(s(b, "unionid")));
				if (t == null) {
					return o();
				}
				JsonObject u = user(n(t, "userId"));
				u.addProperty("devicesId", s(b, "devicesId"));
				return loginView(issueToken(u));
			}
			JsonObject u = byLogin(need(b, "loginId", "请输入账号"));
			if (u == null) {
				throw fail("账号不存在");
			}
			if (!s(u, "password").equals(s(b, "password"))) {
				throw fail("密码错误");
			}
			if (!s(b, "roleCode").isEmpty() && !s(b, "roleCode").equals(s(u, "roleCode"))) {
				throw fail("该账号不是" + roleName(s(b, "roleCode")) + "账号");
			}
			u.addProperty("devicesId", s(b, "devicesId"));
			return loginView(issueToken(u));
		});
		on("user/registerUser", c -> {
			JsonObject b = c.b;
			String unionid = s(b, "unionid");
			String role = s(b, "roleCode").isEmpty() ? "parent" : s(b, "roleCode");
			if (!unionid.isEmpty() && first("third", r -> s(r, "unionid").equals(unionid)) != null) {
				throw fail("该第三方账号已绑定");
			}
			JsonObject u;
			if (!unionid.isEmpty() && !s(b, "loginId").isEmpty()) {
				// bind the third-party account to an existing one
				u = byLogin(s(b, "loginId"));
				if (u == null) {
					throw fail("账号不存在");
				}
				if (!s(u, "password").equals(s(b, "password"))) {
					throw fail("密码错误");
				}
			} else if (!unionid.isEmpty()) {
				// a new account from the third-party profile
				u = newUser(null, need(b, "password", "密码不能为空"), s(b, "nickname"), role);
				u.addProperty("userAccount", newAccount());
				u.addProperty("sex", s(b, "sex"));
				if (!s(b, "headUrl").isEmpty()) {
					u.addProperty("headUrl", s(b, "headUrl"));
				}
			} else {
				String phone = need(b, "loginId", "手机号不能为空");
				if (byLogin(phone) != null) {
					throw fail("该手机号已被注册");
				}
				useCode(phone, need(b, "verifyCode", "请输入验证码"));
				u = newUser(phone, need(b, "password", "密码不能为空"), s(b, "nickname").isEmpty() ? phone : s(b, "nickname"), role);
				u.addProperty("mobile", phone);
			}
			if (!unionid.isEmpty()) {
				add("third", "userId", n(u, "id"), "thirdType", s(b, "thirdType"), "unionid", unionid, "thirdId", s(b, "thirdId"));
			}
			u.addProperty("devicesId", s(b, "devicesId"));
			return loginView(issueToken(u));
		});
		on("user/checkUserIsExist", c -> o("result", byLogin(need(c.b, "loginId", "手机号不能为空")) != null));
		on("user/sendSmsCode", c -> {
			String mobile = need(c.b, "accountNum", "手机号不能为空");
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(mobile, code);
			System.out.println("[portal] 短信验证码 " + mobile + ": " + code);
			return o("verifyCode", code);
		});
		on("user/checkSmsCode", c -> o("result", s(c.b, "verifyCode").equals(smsCodes.get(s(c.b, "accountNum")))));
		on("user/resetPassword", c -> {
			JsonObject b = c.b;
			String mobile = need(b, "mobile", "手机号不能为空");
			String code = !s(b, "code").isEmpty() ? s(b, "code") : need(b, "verifyCode", "请输入验证码");
			String pw = need(b, "password", "密码不能为空");
			JsonObject u = byLogin(mobile);
			if (u == null) {
				throw fail("该手机号未注册");
			}
			useCode(mobile, code);
			u.addProperty("password", pw);
			return new Reply("密码已重置", null);
		});
		on("user/chooseUserRole", c -> {
			int rid = n(c.b, "rid");
			if (rid < 1 || rid > 4) {
				throw fail("请选择角色");
			}
			JsonObject u = must("user", n(c.b, "uid"), "用户不存在");
			u.addProperty("roleCode", ROLES[rid]);
			JsonArray a = new JsonArray();
			a.add(o("uid", n(u, "id"), "roleCode", ROLES[rid]));
			return a;
		});
		on("user/getUserInfo", this::userInfo);
		on("user/getUserInfoByUid", this::userInfo);
	}

	/** Takes the code if it is the last one sent to this mobile. */
	private void useCode(String mobile, String code) {
		if (!code.equals(smsCodes.get(mobile))) {
			throw fail("验证码错误");
		}
		smsCodes.remove(mobile);
	}

	private Object userInfo(Call c) {
		JsonObject u = must("user", n(c.b, "userId"), "用户不存在");
		JsonObject v = childView(u);
		v.addProperty("id", n(u, "id"));
		v.addProperty("eeNo", s(u, "userAccount"));
		if (u.has("nAddress")) {
			v.add("nAddress", u.get("nAddress"));
		}
		v.addProperty("roleCode", s(u, "roleCode"));
		return v;
	}

	private void family() {
		on("user/createByParent", c -> {
			JsonObject me = c.me();
			String nickname = need(c.b, "nickname", "昵称不能为空");
			String pw = need(c.b, "password", "密码不能为空");
			JsonObject child = newChild(n(me, "id"), nickname, pw, "");
			return o("userId", n(child, "id"), "userAccount", s(child, "userAccount"), "password", pw);
		});
		on("user/bingdingParent", c -> {
			JsonObject me = c.me();
			String no = need(c.b, "eeNum", "书包号不能为空");
			JsonObject child = first("user", r -> no.equals(s(r, "userAccount")) && "student".equals(s(r, "roleCode")));
			if (child == null) {
				throw fail("书包号不存在");
			}
			if (first("family", f -> n(f, "parentId") == n(me, "id") && n(f, "childId") == n(child, "id")) != null) {
				throw fail("您已绑定该孩子");
			}
			add("family", "parentId", n(me, "id"), "childId", n(child, "id"), "relation", s(c.b, "relation"));
			return new Reply("绑定成功", null);
		});
		on("user/searchMychildren", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject child : childrenOf(n(c.me(), "id"))) {
				l.add(childView(child));
			}
			return o("childrenList", arr(page(l, c.b)), "totalCount", l.size());
		});
		on("user/searchFamily", c -> {
			Map<Integer, JsonObject> parents = new LinkedHashMap<>();
			for (JsonObject child : childrenOf(n(c.me(), "id"))) {
				for (JsonObject f : where("family", "childId", n(child, "id"))) {
					JsonObject p = user(n(f, "parentId"));
					parents.putIfAbsent(n(p, "id"), o("id", n(p, "id"), "nickname", s(p, "nickname"), "headUrl", s(p, "headUrl"),
							"relation", s(f, "relation"), "childName", s(child, "nickname")));
				}
			}
			List<JsonObject> l = new ArrayList<>(parents.values());
			return o("faList", arr(page(l, c.b)), "totalCount", l.size());
		});
		on("user/searchUserPositioningList", c -> {
			int uid = n(c.b, "userId") > 0 ? n(c.b, "userId") : n(c.me(), "id");
			List<JsonObject> l = newestFirst(where("position", "userId", uid));
			return o("positionList", arr(page(l, c.b)), "totalCount", l.size());
		});
		on("user/searchUserInfoList", c -> {
			String role = s(c.b, "roleCode");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject m : members(n(must("clazz", n(c.b, "classId"), "班级不存在"), "id"), role.isEmpty() ? null : role)) {
				JsonObject u = user(n(m, "userId"));
				l.add(o("id", n(u, "id"), "nickname", s(u, "nickname"), "headUrl", s(u, "headUrl"), "mobile", s(u, "mobile"), "roleCode", s(m, "roleCode")));
			}
			return o("userList", arr(page(l, c.b)), "totalCount", l.size());
		});
	}

	private void daily() {
		on("user/getUserCheckInInfo", c -> {
			JsonObject me = c.me();
			JsonObject last = lastCheckIn(n(me, "id"));
			JsonObject ci = o();
			if (last != null) {
				// the run of days is broken when the last check-in is older than yesterday
				String d = s(last, "checkInDate").substring(0, 10);
				boolean running = d.equals(day(0)) || d.equals(day(-1));
				ci = o("checkInDate", s(last, "checkInDate"), "checkInDay", running ? n(last, "checkInDay") : 0);
			}
			return o("yunCount", CHECKIN_COINS, "coins", n(me, "coins"), "userCheckIn", ci);
		});
		on("user/addUserCheckIn", c -> {
			JsonObject me = c.me();
			JsonObject last = lastCheckIn(n(me, "id"));
			if (checkedInToday(n(me, "id"))) {
				throw fail("今天已经签到啦~~");
			}
			int days = last != null && s(last, "checkInDate").startsWith(day(-1)) ? n(last, "checkInDay") + 1 : 1;
			add("checkin", "userId", n(me, "id"), "checkInDate", now(), "checkInDay", days);
			coins(me, CHECKIN_COINS, "每日签到");
			return new Reply("签到成功", o("checkInDay", days, "yunCount", CHECKIN_COINS));
		});
		on("user/searchUserCheckInList", c -> {
			int uid = n(c.b, "userId") > 0 ? n(c.b, "userId") : n(c.me(), "id");
			List<JsonObject> l = newestFirst(where("checkin", "userId", uid));
			return o("checkInList", arr(page(l, c.b)), "totalCount", l.size());
		});
		on("user/shareAppLink", c -> {
			JsonObject me = c.me();
			if (first("share", r -> n(r, "userId") == n(me, "id") && s(r, "date").equals(day(0))) != null) {
				return o("count", "0", "remark", "今日分享奖励已领取");
			}
			add("share", "userId", n(me, "id"), "date", day(0));
			coins(me, SHARE_COINS, "分享应用");
			return o("count", String.valueOf(SHARE_COINS), "remark", "分享成功，获得" + SHARE_COINS + "个云币");
		});
	}

	private void circles() {
		on("user/getCircleList", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject r : newestFirst(all("circle"))) {
				l.add(o("id", n(r, "id"), "circleName", s(r, "circleName"), "detaileInfo", s(r, "detaileInfo"),
						"createBy", n(r, "createBy"), "memberCount", where("circleMember", "circleId", n(r, "id")).size()));
			}
			return o("cirList", arr(page(l, c.b)), "totalCount", l.size());
		});
		on("user/createCircle", c -> {
			JsonObject me = c.me();
			String name = need(c.b, "circleName", "圈子名称不能为空");
			if (!where("circle", "circleName", name).isEmpty()) {
				throw fail("圈子名称已存在");
			}
			JsonObject r = add("circle", "circleName", name, "detaileInfo", s(c.b, "detaileInfo"), "createBy", n(me, "id"), "createDate", now());
			add("circleMember", "circleId", n(r, "id"), "userId", n(me, "id"));
			return new Reply("创建成功", o("id", n(r, "id")));
		});
		on("user/seachUsersByCircleId", c -> {
			JsonObject circle = must("circle", n(c.b, "circleId"), "圈子不存在");
			int cid = n(circle, "id");
			if (c.b.has("content")) {
				// joining, with the applicant's words
				JsonObject me = c.me();
				if (first("circleMember", m -> n(m, "circleId") == cid && n(m, "userId") == n(me, "id")) != null) {
					throw fail("您已在该圈子中");
				}
				add("circleMember", "circleId", cid, "userId", n(me, "id"), "content", s(c.b, "content"));
			}
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject m : where("circleMember", "circleId", cid)) {
				JsonObject u = user(n(m, "userId"));
				l.add(o("id", n(u, "id"), "nickname", s(u, "nickname"), "headUrl", s(u, "headUrl")));
			}
			return o("uList", arr(l));
		});
		on("user/searchCircleSubject", c -> {
			int cid = n(must("circle", n(c.b, "circleId"), "圈子不存在"), "id");
			List<JsonObject> l = newestFirst(where("csubject", "circleId", cid));
			List<JsonObject> v = new ArrayList<>();
			for (JsonObject r : page(l, c.b)) {
				v.add(subjectView(r));
			}
			return o("subList", arr(v), "totalCount", l.size());
		});
		on("user/subMessage", c -> {
			JsonObject me = c.me();
			String content = need(c.b, "content", "评论内容不能为空");
			JsonObject subj = must("csubject", n(c.b, "subjectId"), "话题不存在");
			JsonObject r = add("cdis", "subjectId", n(subj, "id"), "disId", 0, "userId", n(me, "id"), "replyBy", n(c.b, "userId"),
					"replyContent", content, "createDate", now());
			return o("id", n(r, "id"));
		});
		on("user/replySubmessage", c -> {
			JsonObject me = c.me();
			String content = need(c.b, "replyContent", "回复内容不能为空");
			JsonObject dis = must("cdis", n(c.b, "disId"), "评论不存在");
			JsonObject r = add("cdis", "subjectId", n(dis, "subjectId"), "disId", n(dis, "id"), "userId", n(me, "id"),
					"replyBy", n(c.b, "userId"), "replyContent", content, "createDate", now());
			return o("id", n(r, "id"));
		});
		on("user/deleteMessage", c -> {
			JsonObject subj = must("csubject", n(c.b, "subjectId"), "话题不存在");
			if (n(subj, "userId") != n(c.me(), "id")) {
				throw fail("只能删除自己的话题");
			}
			all("csubject").remove(subj);
			all("cdis").removeIf(d -> n(d, "subjectId") == n(subj, "id"));
			return new Reply("删除成功", null);
		});
		on("user/publish", c -> {
			JsonObject me = c.me();
			JsonElement cs = sub(c.b, "circleSubject");
			JsonObject subj = cs.isJsonObject() ? cs.getAsJsonObject() : o();
			int cid = n(must("circle", n(subj, "circleId"), "圈子不存在"), "id");
			String content = s(subj, "content").trim();
			JsonArray images = new JsonArray();
			JsonElement files = sub(c.b, "aliyunList");
			if (files.isJsonArray()) {
				for (JsonElement f : files.getAsJsonArray()) {
					JsonObject x = f.getAsJsonObject();
					images.add(o("aliyunAddr", "http://" + s(x, "bucket") + "." + s(x, "extraDomain") + "/" + s(x, "key") + "/" + s(x, "fileName")));
				}
			}
			// text, pictures or both
			if (content.isEmpty() && images.size() == 0) {
				throw fail("内容不能为空");
			}
			JsonObject r = add("csubject", "circleId", cid, "userId", n(me, "id"), "content", content, "createDate", now());
			r.add("aliyunList", images);
			return new Reply("发表成功", o("id", n(r, "id")));
		});
	}

	private void funds() {
		// only an order the server holds as paid is SUCCESS; nothing here pays
		on("fund/getPayResultByOrderNo", c -> paidOrders.contains(s(c.b, "outTradeNo")) ? "SUCCESS" : "FAIL");
		on("fund/searchCrowdfundingList", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : all("crowdfunding")) {
				// supporters are the paid orders of the project
				JsonArray users = new JsonArray();
				double sum = 0;
				for (JsonObject r : where("order", x -> n(x, "crowdfundingId") == n(f, "id") && paidOrders.contains(s(x, "outTradeNo")))) {
					JsonObject u = user(n(r, "userId"));
					users.add(o("nickname", s(u, "nickname"), "headUrl", s(u, "headUrl"), "amount", r.get("amount")));
					sum += r.get("amount").getAsDouble();
				}
				l.add(o("id", n(f, "id"), "projectName", s(f, "projectName"), "intro", s(f, "intro"), "image", "http://resources.example/fund/" + n(f, "id") + ".png",
						"amount", f.get("amount"), "sum", sum, "expireDate", s(f, "expireDate"), "crowdfundingUserList", users));
			}
			return o("list", arr(page(l, c.b)), "totalCount", l.size());
		});
		on("fund/getFundMemberInfo", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : all("fundMember")) {
				JsonArray names = new JsonArray();
				for (JsonElement e : f.getAsJsonArray("members")) {
					names.add(o("name", e.getAsString()));
				}
				l.add(o("id", n(f, "id"), "positionName", s(f, "positionName"), "count", names.size(), "fundMemberVoList", names));
			}
			return o("list", arr(l));
		});
		on("fund/getCrowdFundingInfoWxSign", c -> {
			JsonObject me = c.me();
			JsonObject f = must("crowdfunding", n(c.b, "crowdfundingId"), "众筹项目不存在");
			double amount;
			try {
				amount = Double.parseDouble(s(c.b, "amount"));
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (amount <= 0) {
				throw fail("请输入支持金额");
			}
			// an unpaid order; the pay parameters are signed over its fields
			String no = "CF" + System.currentTimeMillis() + lastIds.getOrDefault("order", 0);
			add("order", "outTradeNo", no, "crowdfundingId", n(f, "id"), "userId", n(me, "id"), "amount", amount, "createDate", now());
			String nonce = UUID.randomUUID().toString().replace("-", "");
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			String prepay = "wx" + no;
			String sign = md5("appid=wxportal&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=portal&prepayid=" + prepay + "&timestamp=" + time);
			return o("appId", "wxportal", "partnerId", "portal", "prepayId", prepay, "nonceStr", nonce, "timeStamp", time,
					"packageValue", "Sign=WXPay", "sign", sign, "outTradeNo", no);
		});
	}

	static String md5(String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02X", x));
			}
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A circle topic with its comments (disList) and their replies (imaList). */
	JsonObject subjectView(JsonObject r) {
		JsonArray dis = new JsonArray();
		for (JsonObject d : where("cdis", x -> n(x, "subjectId") == n(r, "id") && n(x, "disId") == 0)) {
			JsonArray ima = new JsonArray();
			for (JsonObject i : where("cdis", "disId", n(d, "id"))) {
				ima.add(o("id", n(i, "id"), "disId", n(d, "id"), "userId", n(i, "userId"), "userName", nick(n(i, "userId")),
						"replyBy", n(i, "replyBy"), "replyName", nick(n(i, "replyBy")), "replyContent", s(i, "replyContent")));
			}
			dis.add(o("id", n(d, "id"), "userId", n(d, "userId"), "replyName", nick(n(d, "userId")), "replyBy", n(d, "replyBy"),
					"replyContent", s(d, "replyContent"), "createDate", s(d, "createDate"), "imaList", ima));
		}
		return o("id", n(r, "id"), "circleId", n(r, "circleId"), "userId", n(r, "userId"), "nickName", nick(n(r, "userId")),
				"createBy", n(r, "userId"), "content", s(r, "content"), "createDate", s(r, "createDate"), "disList", dis,
				"aliyunList", r.get("aliyunList"));
	}

	private void targets() {
		on("target/searchChildTargetList", c -> {
			List<Integer> ids = new ArrayList<>();
			ids.add(n(c.me(), "id"));
			for (JsonObject ch : childrenOf(n(c.me(), "id"))) {
				ids.add(n(ch, "id"));
			}
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject t : newestFirst(where("childTarget", t -> ids.contains(n(t, "childId"))))) {
				JsonObject v = t.deepCopy();
				v.addProperty("nickname", nick(n(t, "childId")));
				l.add(v);
			}
			return o("childTargetList", arr(page(l, c.b)), "totalCount", l.size());
		});
		on("target/createTargetToChild", c -> {
			JsonObject me = c.me();
			JsonElement voEl = sub(c.b, "targetVo");
			JsonObject vo = voEl.isJsonObject() ? voEl.getAsJsonObject() : o();
			String title = need(vo, "title", "请输入任务标题");
			if (n(vo, "sum") <= 0) {
				throw fail("请选择目标次数");
			}
			JsonElement idsEl = sub(c.b, "userIdList");
			if (!idsEl.isJsonArray() || idsEl.getAsJsonArray().size() == 0) {
				throw fail("请选择孩子");
			}
			List<JsonObject> mine = childrenOf(n(me, "id"));
			for (JsonElement e : idsEl.getAsJsonArray()) {
				if (mine.stream().noneMatch(ch -> n(ch, "id") == e.getAsInt())) {
					throw fail("只能给自己的孩子发布任务");
				}
			}
			for (JsonElement e : idsEl.getAsJsonArray()) {
				// each child gets its own target, so a targetId names one child's task
				add("childTarget", "targetId", lastIds.merge("target", 1, Integer::sum), "childId", e.getAsInt(), "title", title,
						"content", s(vo, "content"), "sum", n(vo, "sum"), "count", 0, "yunCount", n(vo, "yunCount"),
						"completed", "N", "createBy", n(me, "id"), "createDate", now());
			}
			return new Reply("发布成功", o("count", idsEl.getAsJsonArray().size()));
		});
		on("target/updateChildTargetCount", c -> {
			JsonObject t = myTarget(c);
			if (n(t, "count") >= n(t, "sum")) {
				throw fail("已达到目标次数");
			}
			t.addProperty("count", n(t, "count") + 1);
			return o("count", n(t, "count"), "sum", n(t, "sum"));
		});
		on("target/updateChildTargetCompleted", c -> {
			JsonObject t = myTarget(c);
			t.addProperty("completed", "Y");
			JsonObject child = user(n(t, "childId"));
			coins(child, n(t, "yunCount"), "完成任务：" + s(t, "title"));
			return o("yunCount", n(t, "yunCount"), "coins", n(child, "coins"));
		});
	}

	/** The open task named by childTargetId (its targetId), of the user or one of the user's children. */
	private JsonObject myTarget(Call c) {
		int me = n(c.me(), "id");
		JsonObject t = first("childTarget", r -> n(r, "targetId") == n(c.b, "childTargetId"));
		if (t == null || (n(t, "childId") != me && first("family", f -> n(f, "parentId") == me && n(f, "childId") == n(t, "childId")) == null)) {
			throw fail("任务不存在");
		}
		if ("Y".equals(s(t, "completed"))) {
			throw fail("任务已完成");
		}
		return t;
	}

	private void misc() {
		on("user/addUserFeedBack", c -> {
			add("feedback", "userId", n(c.me(), "id"), "content", need(c.b, "content", "反馈内容不能为空"), "createDate", now());
			return new Reply("感谢您的反馈", null);
		});
		on("user/getNoticeList", c -> {
			List<JsonObject> l = newestFirst(all("notice"));
			return o("noticeList", arr(l), "totalCount", l.size());
		});
		on("user/version", c -> {
			boolean same = s(c.b, "versionCode").isEmpty() || s(c.b, "versionCode").equals(s(version, "versionCode"));
			// an empty body tells the app it is up to date
			return same && n(version, "versionNumber") > n(c.b, "versionNumber") ? version : "";
		});
		on("user/modifyContact", c -> {
			c.me().addProperty("mobile", need(c.b, "telephone", "联系电话不能为空"));
			return "1";
		});
		on("user/updateUserName", c -> {
			c.me().addProperty("nickname", need(c.b, "nickname", "昵称不能为空"));
			return "1";
		});
		on("user/modifyUserInfo", c -> {
			JsonObject me = c.me();
			int changed = 0;
			for (String k : new String[] {"sex", "nAddress", "headUrl", "schoolName", "mobile"}) {
				if (c.b.has(k)) {
					me.addProperty(k, s(c.b, k));
					changed++;
				}
			}
			if (changed == 0) {
				throw fail("没有可修改的信息");
			}
			return "1";
		});
		on("currency/sendFlowerToTeacher", c -> {
			JsonObject me = c.me();
			JsonObject t = user(n(c.b, "teacherId"));
			if (t == null || !"teacher".equals(s(t, "roleCode"))) {
				throw fail("老师不存在");
			}
			int paper = n(c.b, "studentExamPaperId");
			if (first("flower", f -> n(f, "userId") == n(me, "id") && n(f, "studentExamPaperId") == paper) != null) {
				throw fail("已经赠送过鲜花了");
			}
			add("flower", "userId", n(me, "id"), "teacherId", n(t, "id"), "studentExamPaperId", paper, "createDate", now());
			t.addProperty("flowers", n(t, "flowers") + 1);
			return new Reply("赠送成功", o("flowers", n(t, "flowers")));
		});
		on("currency/getUserYunCurrencyBalance", c -> o("balance", n(c.me(), "coins")));
		on("currency/getCurrencyLaundryList", c -> {
			List<JsonObject> l = newestFirst(where("coinLog", "userId", n(c.me(), "id")));
			int income = 0, expend = 0;
			// income and spending of this month (the app shows them as 本月收入/本月支出)
			for (JsonObject r : l) {
				if (!s(r, "createDate").startsWith(day(0).substring(0, 7))) {
					continue;
				}
				if (n(r, "count") > 0) {
					income += n(r, "count");
				} else {
					expend -= n(r, "count");
				}
			}
			return o("income", income, "expend", expend, "list", arr(page(l, c.b)), "totalCount", l.size());
		});
		funds();
		on("school/getSchoolList", c -> {
			List<JsonObject> l = where("school", r -> s(r, "schoolName").contains(s(c.b, "schoolName"))
					&& (s(c.b, "province").isEmpty() || s(r, "province").equals(s(c.b, "province")))
					&& (s(c.b, "city").isEmpty() || s(r, "city").equals(s(c.b, "city")))
					&& (s(c.b, "county").isEmpty() || s(r, "county").equals(s(c.b, "county"))));
			return o("schoolList", arr(page(l, c.b)), "totalCount", l.size());
		});
		on("basedata/getBaseDataOfArea", c -> {
			int pid = n(c.b, "pid") > 0 ? n(c.b, "pid") : n(c.b, "parentId");
			return o("areaList", arr(where("area", "pid", pid)));
		});
	}
}
