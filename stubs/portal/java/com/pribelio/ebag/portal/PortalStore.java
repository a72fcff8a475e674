// Portal server replacement: a stand-in for the app's server (its many literal http/https hosts),
// which can't be had here. Test-side code only; the app reaches it through Java's proxy settings.
package com.pribelio.ebag.portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Portal server replacement (a stand-in for the app's server): the state it holds in memory
 * (tables of JSON records), the shared helpers of its routes and the seed data it only reads.
 */
public class PortalStore {
	static final Gson G = new GsonBuilder().disableHtmlEscaping().create();

	/** One API path: computes the reply body from the request body and the held state. */
	interface Route {
		Object run(Call c);
	}

	/** An answer other than 200: code and a message the app shows. */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** A reply with its own message. */
	static class Reply {
		final String message;
		final Object body;

		Reply(String message, Object body) {
			this.message = message;
			this.body = body;
		}
	}

	/** One request: the inner body and the user of the token. */
	static class Call {
		JsonObject b;
		JsonObject u;

		JsonObject me() {
			if (u == null) {
				throw new Fail("401", "登录已失效，请重新登录");
			}
			return u;
		}
	}

	final Map<String, Route> routes = new HashMap<>();
	final Map<String, List<JsonObject>> tables = new HashMap<>();
	final Map<String, Integer> lastIds = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Set<String> paidOrders = new HashSet<>();
	final Random random = new Random();
	JsonObject version;

	PortalStore() {
		loadSeed();
	}

	void on(String path, Route r) {
		routes.put(path, r);
	}

	// ---- JSON helpers ----

	static Fail fail(String message) {
		return new Fail("500", message);
	}

	/** Builds an object from key/value pairs; null values are left out. */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				o.add((String) kv[i], j(kv[i + 1]));
			}
		}
		return o;
	}

	static JsonElement j(Object v) {
		return v instanceof JsonElement ? (JsonElement) v : G.toJsonTree(v);
	}

	static JsonArray arr(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}

	/** A value as text: "" when absent or null. */
	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** A value as a number: 0 when absent or not a number. */
	static int n(JsonObject o, String k) {
		return num(s(o, k));
	}

	static int num(String text) {
		try {
			return (int) Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A value that the app sends as JSON text inside the body (or as JSON itself). */
	static JsonElement sub(JsonObject o, String k) {
		JsonElement e = o.get(k);
		if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			try {
				return JsonParser.parseString(e.getAsString());
			} catch (RuntimeException ex) {
				return JsonNull.INSTANCE;
			}
		}
		return e == null ? JsonNull.INSTANCE : e;
	}

	static String need(JsonObject b, String k, String message) {
		String v = s(b, k).trim();
		if (v.isEmpty()) {
			throw fail(message);
		}
		return v;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String day(long offsetDays) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
	}

	/** The page the request asks for (page from 1, pageSize 10 by default). */
	static List<JsonObject> page(List<JsonObject> list, JsonObject b) {
		int page = Math.max(1, n(b, "page"));
		int size = n(b, "pageSize") > 0 ? n(b, "pageSize") : 10;
		int from = Math.min(list.size(), (page - 1) * size);
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	static <T> List<T> newestFirst(List<T> list) {
		List<T> l = new ArrayList<>(list);
		Collections.reverse(l);
		return l;
	}

	// ---- tables ----

	List<JsonObject> all(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	JsonObject add(String table, Object... kv) {
		JsonObject r = o(kv);
		int id = lastIds.merge(table, 1, Integer::sum);
		r.addProperty("id", id);
		all(table).add(r);
		return r;
	}

	/** A new record with the fields of a seed entry. */
	JsonObject copy(String table, JsonObject from) {
		JsonObject r = add(table);
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			r.add(e.getKey(), e.getValue());
		}
		return r;
	}

	List<JsonObject> where(String table, Predicate<JsonObject> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject r : all(table)) {
			if (p.test(r)) {
				l.add(r);
			}
		}
		return l;
	}

	List<JsonObject> where(String table, String k, Object v) {
		return where(table, r -> s(r, k).equals(String.valueOf(v)));
	}

	JsonObject first(String table, Predicate<JsonObject> p) {
		List<JsonObject> l = where(table, p);
		return l.isEmpty() ? null : l.get(0);
	}

	JsonObject get(String table, int id) {
		return first(table, r -> n(r, "id") == id);
	}

	JsonObject must(String table, int id, String message) {
		JsonObject r = get(table, id);
		if (r == null) {
			throw fail(message);
		}
		return r;
	}

	// ---- users, children, classes ----

	JsonObject newUser(String loginId, String password, String nickname, String roleCode) {
		JsonObject u = add("user", "loginId", loginId, "password", password, "nickname", nickname, "roleCode", roleCode,
				"coins", 0, "createDate", now());
		u.addProperty("headUrl", "http://resources.example/usericon/" + n(u, "id"));
		return u;
	}

	/** A new 书包号 (child account number). */
	String newAccount() {
		return String.valueOf(80000000 + lastIds.merge("account", 1, Integer::sum));
	}

	JsonObject newChild(int parentId, String nickname, String password, String relation) {
		JsonObject c = newUser(null, password, nickname, "student");
		c.addProperty("userAccount", newAccount());
		add("family", "parentId", parentId, "childId", n(c, "id"), "relation", relation);
		return c;
	}

	JsonObject user(int id) {
		return get("user", id);
	}

	String nick(int userId) {
		return s(user(userId), "nickname");
	}

	/** Adds (or takes) coins and keeps the line of the user's coin account. */
	void coins(JsonObject u, int delta, String remark) {
		u.addProperty("coins", n(u, "coins") + delta);
		add("coinLog", "userId", n(u, "id"), "count", delta, "remark", remark, "createDate", now());
	}

	/** Logs a user in: a new token each time. */
	JsonObject issueToken(JsonObject u) {
		u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
		return u;
	}

	/** The login/register reply (bean User). */
	static JsonObject loginView(JsonObject u) {
		return o("id", n(u, "id"), "loginId", s(u, "loginId").isEmpty() ? s(u, "userAccount") : s(u, "loginId"),
				"password", s(u, "password"), "nickname", s(u, "nickname"), "roleCode", s(u, "roleCode"),
				"token", s(u, "token"), "headUrl", s(u, "headUrl"), "userAccount", u.get("userAccount"), "mobile", u.get("mobile"));
	}

	List<JsonObject> childrenOf(int parentId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject f : where("family", "parentId", parentId)) {
			l.add(user(n(f, "childId")));
		}
		return l;
	}

	/** Classes the user is a member of, first joined first. */
	List<JsonObject> classesOf(int userId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject m : where("member", "userId", userId)) {
			l.add(get("clazz", n(m, "classId")));
		}
		return l;
	}

	JsonObject childView(JsonObject c) {
		List<JsonObject> cls = classesOf(n(c, "id"));
		JsonObject cl = cls.isEmpty() ? null : cls.get(0);
		return o("userId", n(c, "id"), "nickname", s(c, "nickname"), "headUrl", s(c, "headUrl"), "userAccount", s(c, "userAccount"),
				"sex", c.get("sex"), "mobile", c.get("mobile"), "classId", cl == null ? 0 : n(cl, "id"),
				"className", cl == null ? null : s(cl, "className"), "schoolName", cl == null ? c.get("schoolName") : cl.get("schoolName"));
	}

	List<JsonObject> members(int classId, String roleCode) {
		return where("member", m -> n(m, "classId") == classId && (roleCode == null || s(m, "roleCode").equals(roleCode)));
	}

	/** A class as the app's ClazzList bean. */
	JsonObject classView(JsonObject c) {
		int id = n(c, "id");
		List<JsonObject> ct = new ArrayList<>();
		for (JsonObject m : members(id, "teacher")) {
			JsonObject t = user(n(m, "userId"));
			ct.add(o("id", n(t, "id"), "teacherId", n(t, "id"), "teacherName", s(t, "nickname"), "nickname", s(t, "nickname"),
					"headUrl", s(t, "headUrl"), "roleName", s(m, "roleName"), "roleCode", "teacher", "classId", id));
		}
		return o("id", id, "className", s(c, "className"), "grade", s(c, "grade"), "schoolName", s(c, "schoolName"),
				"remark", s(c, "remark"), "teacherCode", s(c, "teacherCode"), "studentCode", s(c, "studentCode"),
				"name", nick(n(c, "headTeacherId")), "stuCount", members(id, "student").size(), "ctList", arr(ct));
	}

	/** A class event (dynamic type 3) told to the class space. */
	void event(int classId, int userId, String content) {
		add("dynamic", "classId", classId, "type", 3, "createBy", userId, "content", content, "createDate", now());
	}

	String code6(String key) {
		String c;
		do {
			c = String.valueOf(100000 + random.nextInt(900000));
		} while (!where("clazz", key, c).isEmpty());
		return c;
	}

	// ---- questions and exams ----

	boolean favorite(int userId, String type, Object value) {
		return first("favorite", f -> n(f, "userId") == userId && s(f, "type").equals(type) && s(f, "value").equals(String.valueOf(value))) != null;
	}

	/** A question as the app's Question bean (answers of one student exam when se is given). */
	JsonObject questionView(JsonObject q, int userId, JsonObject se) {
		JsonObject v = q.deepCopy();
		v.remove("catalog");
		v.addProperty("isFavorite", favorite(userId, "question", n(q, "id")) ? "Y" : "N");
		if (se != null) {
			String qid = s(q, "id");
			if (se.getAsJsonObject("answers").has(qid)) {
				v.addProperty("studentAnswer", s(se.getAsJsonObject("answers"), qid));
				v.addProperty("studentScore", n(se.getAsJsonObject("scores"), qid));
			}
		}
		return v;
	}

	List<JsonObject> paperQuestions(JsonObject paper) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : paper.getAsJsonArray("questions")) {
			JsonObject q = get("question", n(e.getAsJsonObject(), "questionId"));
			if (q != null) {
				l.add(q);
			}
		}
		return l;
	}

	int paperScore(JsonObject paper, int questionId) {
		for (JsonElement e : paper.getAsJsonArray("questions")) {
			if (n(e.getAsJsonObject(), "questionId") == questionId) {
				return n(e.getAsJsonObject(), "score");
			}
		}
		return 0;
	}

	/** A paper with its questions ({questionId, score, sortNo}). */
	JsonObject newPaper(JsonObject vo, JsonArray questions, String type, int createBy) {
		JsonObject p = add("paper", "title", s(vo, "title"), "remark", s(vo, "remark"), "score", vo.has("score") ? n(vo, "score") : 100,
				"grade", s(vo, "grade"), "subjectType", s(vo, "subjectType"), "type", type, "status", "1",
				"catalogName", vo.get("catalogName"), "createBy", createBy, "createDate", now());
		p.add("questions", questions);
		return p;
	}

	/** Gives a paper to one student. */
	JsonObject newStudentExam(JsonObject paper, int studentId) {
		List<JsonObject> cls = classesOf(studentId);
		JsonObject se = add("sexam", "examPaperId", n(paper, "id"), "studentId", studentId, "classId", cls.isEmpty() ? 0 : n(cls.get(0), "id"),
				"type", s(paper, "type"), "subjectType", s(paper, "subjectType"), "createDate", now());
		se.add("answers", new JsonObject());
		se.add("scores", new JsonObject());
		return se;
	}

	/** A student's paper or homework as the app's StudentExam bean. */
	JsonObject examView(JsonObject se) {
		JsonObject p = get("paper", n(se, "examPaperId"));
		JsonObject cl = get("clazz", n(se, "classId"));
		int finished = where("sexam", x -> n(x, "examPaperId") == n(p, "id") && !s(x, "endTime").isEmpty()).size();
		return o("id", n(se, "id"), "examPaperId", n(p, "id"), "studentId", n(se, "studentId"), "studentName", nick(n(se, "studentId")),
				"classId", n(se, "classId"), "className", cl == null ? null : s(cl, "className"), "subjectType", s(se, "subjectType"),
				"createDate", s(se, "createDate"), "endTime", s(se, "endTime"), "score", se.get("score"), "finishedCount", finished,
				"examPaperVo", o("id", n(p, "id"), "title", s(p, "title"), "score", n(p, "score"), "catalogName", s(p, "catalogName"),
						"subjectType", s(p, "subjectType"), "type", s(p, "type")));
	}

	/** A student hands in answers (questionId -> answer): objective questions are scored, wrong ones kept. */
	void finish(JsonObject se, Map<Integer, String> answers) {
		JsonObject p = get("paper", n(se, "examPaperId"));
		int total = 0;
		for (JsonObject q : paperQuestions(p)) {
			int qid = n(q, "id");
			String a = answers.get(qid);
			if (a == null) {
				continue;
			}
			se.getAsJsonObject("answers").addProperty(String.valueOf(qid), a);
			boolean objective = "dx dxs pd tk".contains(s(q, "questionType"));
			boolean right = a.trim().equalsIgnoreCase(s(q, "rightAnswer").trim());
			int score = right ? paperScore(p, qid) : 0;
			se.getAsJsonObject("scores").addProperty(String.valueOf(qid), score);
			total += score;
			if (objective && !right) {
				add("wrong", "userId", n(se, "studentId"), "questionId", qid, "studentExamId", n(se, "id"), "answer", a,
						"subjectType", s(q, "subjectType"), "redoStatus", "1", "createDate", now());
			}
		}
		se.addProperty("score", String.valueOf(total));
		se.addProperty("endTime", now());
	}

	// ---- seed ----

	private void loadSeed() {
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				PortalStore.class.getResourceAsStream("/portal-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> g : seed.getAsJsonObject("dict").entrySet()) {
			JsonArray def = g.getValue().getAsJsonArray();
			int sort = 0;
			for (JsonElement item : def.get(1).getAsJsonArray()) {
				JsonArray kv = item.getAsJsonArray();
				add("dict", "keyGroup", g.getKey(), "groupName", def.get(0).getAsString(), "keyName", kv.get(0).getAsString(),
						"keyValue", kv.get(1).getAsString(), "keyString", kv.get(1).getAsString(), "sort", ++sort);
			}
		}
		for (JsonElement v : seed.getAsJsonArray("curriculum")) {
			addCatalog(v.getAsJsonObject(), 0, 1);
		}
		for (JsonElement a : seed.getAsJsonArray("areas")) {
			all("area").add(a.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("schools")) {
			copy("school", e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("questions")) {
			JsonObject s = e.getAsJsonObject();
			JsonObject cat = first("catalog", c -> s(c, "code").equals(s(s, "catalog")));
			JsonObject q = add("question", "subjectType", s(s, "subjectType"), "grade", s(s, "grade"), "studyStage", "xx",
					"questionType", s(s, "questionType"), "questionLevel", s(s, "questionLevel"), "content", s(s, "content"),
					"analytical", s(s, "analytical"), "rightAnswer", s(s, "rightAnswer"), "catalogId", cat == null ? 0 : n(cat, "id"),
					"isOpen", "Y", "createBy", 0, "score", 10);
			q.add("questionItemList", items(s.getAsJsonArray("options")));
		}
		for (JsonElement e : seed.getAsJsonArray("books")) {
			JsonObject b = copy("book", e.getAsJsonObject());
			b.addProperty("images", "http://resources.example/books/" + n(b, "id") + ".png");
			b.addProperty("toc", o("toc", b.get("toc")).toString());
		}
		for (JsonElement e : seed.getAsJsonArray("notices")) {
			copy("notice", e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("crowdfunding")) {
			copy("crowdfunding", e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("fundMembers")) {
			copy("fundMember", e.getAsJsonObject());
		}
		version = seed.getAsJsonObject("version");
		for (JsonElement e : seed.getAsJsonArray("parents")) {
			JsonObject p = e.getAsJsonObject();
			JsonObject u = newUser(s(p, "mobile"), s(p, "password"), s(p, "nickname"), "parent");
			u.addProperty("mobile", s(p, "mobile"));
			for (JsonElement ch : p.getAsJsonArray("children")) {
				newChild(n(u, "id"), ch.getAsString(), s(p, "password"), s(p, "relation"));
			}
		}
		for (JsonElement e : seed.getAsJsonArray("classes")) {
			addSeedClass(e.getAsJsonObject());
		}
	}

	/** A user of the seed by nickname and role: the one there is, else a new one (password 123456, a new 书包号). */
	private JsonObject seedUser(String nickname, String roleCode) {
		JsonObject u = first("user", r -> nickname.equals(s(r, "nickname")) && roleCode.equals(s(r, "roleCode")));
		if (u == null) {
			u = newUser(null, "123456", nickname, roleCode);
			u.addProperty("userAccount", newAccount());
		}
		return u;
	}

	/**
	 * A seed class: teachers [nickname, subject] (the first is the head teacher), students, a timetable line a
	 * weekday, notices, events, topics [nickname, content] and its students' papers, handed in when answers are given.
	 */
	private void addSeedClass(JsonObject s) {
		JsonObject cl = add("clazz", "className", s(s, "className"), "grade", s(s, "grade"), "schoolName", s(s, "schoolName"),
				"remark", s(s, "remark"), "teacherCode", s(s, "teacherCode"), "studentCode", s(s, "studentCode"), "createDate", now());
		int id = n(cl, "id");
		Map<String, Integer> teacherOf = new HashMap<>();
		for (JsonElement e : s.getAsJsonArray("teachers")) {
			JsonObject t = seedUser(e.getAsJsonArray().get(0).getAsString(), "teacher");
			String subject = e.getAsJsonArray().get(1).getAsString();
			cl.addProperty("headTeacherId", n(cl, "headTeacherId") > 0 ? n(cl, "headTeacherId") : n(t, "id"));
			teacherOf.put(subject, n(t, "id"));
			add("member", "classId", id, "userId", n(t, "id"), "roleCode", "teacher", "roleName", subject);
		}
		for (JsonElement e : s.getAsJsonArray("students")) {
			add("member", "classId", id, "userId", n(seedUser(e.getAsString(), "student"), "id"), "roleCode", "student");
		}
		JsonArray days = s.getAsJsonArray("courses");
		for (int week = 1; week <= days.size(); week++) {
			String[] names = days.get(week - 1).getAsString().split(" ");
			for (int i = 0; i < names.length; i++) {
				// an empty name is a free period
				if (!names[i].isEmpty()) {
					add("course", "classId", id, "weekNo", week, "count", i + 1, "courseName", names[i]);
				}
			}
		}
		for (JsonElement e : s.getAsJsonArray("notices")) {
			add("dynamic", "classId", id, "type", 1, "createBy", n(cl, "headTeacherId"), "content", e.getAsString(), "createDate", now());
		}
		for (JsonElement e : s.getAsJsonArray("events")) {
			event(id, n(cl, "headTeacherId"), e.getAsString());
		}
		for (JsonElement e : s.getAsJsonArray("topics")) {
			String nickname = e.getAsJsonArray().get(0).getAsString();
			add("topic", "classId", id, "userId", n(first("user", r -> nickname.equals(s(r, "nickname"))), "id"),
					"content", e.getAsJsonArray().get(1).getAsString(), "likeCount", 0, "createDate", now());
		}
		for (JsonElement e : s.getAsJsonArray("exams")) {
			JsonObject x = e.getAsJsonObject();
			// the subject's open questions, then the teacher's own ones [questionType, content, rightAnswer]
			JsonArray qs = new JsonArray();
			for (JsonObject q : where("question", q -> s(q, "subjectType").equals(s(x, "subjectType")) && "Y".equals(s(q, "isOpen")))) {
				qs.add(o("questionId", n(q, "id"), "score", 10, "sortNo", qs.size() + 1));
			}
			int teacher = teacherOf.getOrDefault(s(x, "subjectType"), n(cl, "headTeacherId"));
			for (JsonElement own : x.has("own") ? x.getAsJsonArray("own") : new JsonArray()) {
				JsonArray a = own.getAsJsonArray();
				JsonObject q = add("question", "subjectType", s(x, "subjectType"), "grade", s(cl, "grade"), "questionType", a.get(0).getAsString(),
						"content", a.get(1).getAsString(), "rightAnswer", a.get(2).getAsString(), "isOpen", "N", "createBy", teacher, "score", 10,
						"createDate", now());
				qs.add(o("questionId", n(q, "id"), "score", 10, "sortNo", qs.size() + 1));
			}
			JsonObject p = newPaper(o("title", s(x, "title"), "score", 10 * qs.size(), "subjectType", s(x, "subjectType"), "grade", s(cl, "grade")),
					qs, s(x, "type"), teacher);
			JsonObject se = newStudentExam(p, n(seedUser(s(x, "student"), "student"), "id"));
			se.addProperty("classId", id);
			if (x.has("answers")) {
				Map<Integer, String> answers = new HashMap<>();
				for (int i = 0; i < qs.size(); i++) {
					answers.put(n(qs.get(i).getAsJsonObject(), "questionId"), x.getAsJsonArray("answers").get(i).getAsString());
				}
				finish(se, answers);
			}
		}
	}

	/** Answer options A, B, C ... from their texts. */
	static JsonArray items(JsonArray options) {
		JsonArray a = new JsonArray();
		for (int i = 0; options != null && i < options.size(); i++) {
			a.add(o("id", i + 1, "itemOption", String.valueOf((char) ('A' + i)), "content", options.get(i).getAsString()));
		}
		return a;
	}

	private void addCatalog(JsonObject node, int pid, int level) {
		JsonObject c = add("catalog", "pid", pid, "name", s(node, "name"), "code", s(node, "code"), "level", level);
		if (node.has("c")) {
			for (JsonElement e : node.getAsJsonArray("c")) {
				addCatalog(e.getAsJsonObject(), n(c, "id"), level + 1);
			}
		}
	}

	/** The curriculum tree below pid, as the app's CurriculumVoList beans. */
	JsonArray catalogTree(int pid) {
		JsonArray a = new JsonArray();
		for (JsonObject c : where("catalog", "pid", pid)) {
			a.add(o("id", n(c, "id"), "code", s(c, "code"), "name", s(c, "name"), "level", s(c, "level"), "pid", s(c, "pid"),
					"curriculumVoList", catalogTree(n(c, "id"))));
		}
		return a;
	}

	/** A catalog node and every node below it. */
	Set<Integer> catalogBelow(int id) {
		Set<Integer> ids = new HashSet<>();
		ids.add(id);
		for (JsonObject c : where("catalog", "pid", id)) {
			ids.addAll(catalogBelow(n(c, "id")));
		}
		return ids;
	}
}
