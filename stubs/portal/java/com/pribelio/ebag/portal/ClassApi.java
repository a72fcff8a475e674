// Portal server replacement: a stand-in for the app's server (its many literal http/https hosts),
// which can't be had here. Test-side code only; the app reaches it through Java's proxy settings.
package com.pribelio.ebag.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Portal server replacement (a stand-in for the app's server): classes, their members, timetable,
 * notices and events (dynamics), and class topics with comments, replies and likes (clazz/ paths).
 */
public class ClassApi extends UserApi {

	ClassApi() {
		classes();
		space();
		topics();
	}

	JsonObject clazz(Call c) {
		return must("clazz", n(c.b, "classId"), "班级不存在");
	}

	Object classList(List<JsonObject> list, JsonObject b) {
		List<JsonObject> v = new ArrayList<>();
		for (JsonObject r : page(list, b)) {
			v.add(classView(r));
		}
		return o("clazzList", arr(v), "totalCount", list.size());
	}

	private void classes() {
		on("clazz/searchMyClassDetail", c -> classList(classesOf(n(c.b, "uid") > 0 ? n(c.b, "uid") : n(c.me(), "id")), c.b));
		on("clazz/getClazzByUserId", c -> classList(classesOf(n(c.b, "uid") > 0 ? n(c.b, "uid") : n(c.me(), "id")), c.b));
		on("clazz/searchMyClassList", c -> {
			// the user's own classes and those of the user's children
			Set<JsonObject> set = new LinkedHashSet<>(classesOf(n(c.me(), "id")));
			for (JsonObject ch : childrenOf(n(c.me(), "id"))) {
				set.addAll(classesOf(n(ch, "id")));
			}
			return classList(new ArrayList<>(set), c.b);
		});
		on("clazz/searchClassList", c -> {
			String text = !s(c.b, "className").isEmpty() ? s(c.b, "className") : s(c.b, "content");
			return classList(where("clazz", r -> s(r, "className").contains(text)), c.b);
		});
		on("clazz/joinClass", c -> {
			JsonObject me = c.me();
			String code = !s(c.b, "teacherCode").isEmpty() ? s(c.b, "teacherCode") : need(c.b, "studentCode", "请输入班级验证码");
			JsonObject cl = first("clazz", r -> code.equals(s(r, "teacherCode")) || code.equals(s(r, "studentCode")));
			if (cl == null) {
				throw fail("班级不存在，请检查验证码");
			}
			int id = n(cl, "id");
			if (first("member", m -> n(m, "classId") == id && n(m, "userId") == n(me, "id")) != null) {
				throw fail("您已在该班级中");
			}
			add("member", "classId", id, "userId", n(me, "id"), "roleCode", s(me, "roleCode"));
			event(id, n(me, "id"), s(me, "nickname") + "加入了班级");
			// a student code puts the caller's current child in the class too
			JsonObject child = code.equals(s(cl, "studentCode")) ? currentChild(me) : null;
			if (child != null && first("member", m -> n(m, "classId") == id && n(m, "userId") == n(child, "id")) == null) {
				add("member", "classId", id, "userId", n(child, "id"), "roleCode", "student");
				event(id, n(child, "id"), s(child, "nickname") + "加入了班级");
			}
			return new Reply("加入成功", o("id", id, "className", s(cl, "className")));
		});
		on("clazz/createClazz", c -> {
			JsonObject me = c.me();
			String name = need(c.b, "className", "请输入班级名称");
			String school = need(c.b, "schoolName", "请选择学校");
			// the grade as its number: the grade whose name the chosen text starts with
			JsonObject grade = first("dict", d -> "grade".equals(s(d, "keyGroup")) && s(c.b, "grade").startsWith(s(d, "keyName")));
			if (grade == null) {
				throw fail("请选择年级");
			}
			JsonObject cl = add("clazz", "className", name, "grade", s(grade, "keyValue"), "schoolName", school, "remark", "",
					"teacherCode", code6("teacherCode"), "studentCode", code6("studentCode"), "headTeacherId", n(me, "id"), "createDate", now());
			add("member", "classId", n(cl, "id"), "userId", n(me, "id"), "roleCode", s(me, "roleCode"));
			return new Reply("创建成功", o("id", n(cl, "id"), "teacherCode", s(cl, "teacherCode"), "studentCode", s(cl, "studentCode")));
		});
		on("clazz/getCourseList", c -> {
			List<JsonObject> l = where("course", "classId", n(clazz(c), "id"));
			l.sort(Comparator.comparingInt((JsonObject r) -> n(r, "weekNo")).thenComparingInt(r -> n(r, "count")));
			List<JsonObject> v = new ArrayList<>();
			for (JsonObject r : l) {
				v.add(o("id", n(r, "id"), "weekNo", n(r, "weekNo"), "count", n(r, "count"), "courseName", s(r, "courseName")));
			}
			return o("courseList", arr(v));
		});
		on("clazz/getClassInfoById", c -> {
			JsonObject cl = clazz(c);
			List<JsonObject> teachers = new ArrayList<>();
			List<JsonObject> users = new ArrayList<>();
			for (JsonObject m : members(n(cl, "id"), null)) {
				JsonObject u = user(n(m, "userId"));
				JsonObject v = o("id", n(u, "id"), "nickname", s(u, "nickname"), "headUrl", s(u, "headUrl"), "roleCode", s(m, "roleCode"),
						"roleName", m.get("roleName"));
				users.add(v);
				if ("teacher".equals(s(m, "roleCode"))) {
					teachers.add(v);
				}
			}
			return o("clazzVo", classView(cl), "teacherList", arr(teachers), "userList", arr(users));
		});
		on("clazz/getUserListByClassId", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject m : members(n(clazz(c), "id"), null)) {
				JsonObject u = user(n(m, "userId"));
				l.add(o("id", n(u, "id"), "nickname", s(u, "nickname"), "headUrl", s(u, "headUrl"), "roleCode", s(m, "roleCode")));
			}
			return o("userList", arr(page(l, c.b)), "totalCount", l.size());
		});
	}

	private void space() {
		on("clazz/dynamic", c -> {
			int id = n(clazz(c), "id");
			String type = s(c.b, "type");
			List<JsonObject> l = newestFirst(where("dynamic", r -> n(r, "classId") == id && (type.isEmpty() || s(r, "type").equals(type))));
			List<JsonObject> v = new ArrayList<>();
			for (JsonObject r : page(l, c.b)) {
				JsonObject u = user(n(r, "createBy"));
				v.add(o("id", n(r, "id"), "classId", id, "type", n(r, "type"), "content", s(r, "content"), "createDate", s(r, "createDate"),
						"createBy", n(r, "createBy"), "nickName", s(u, "nickname"), "headUrl", s(u, "headUrl")));
			}
			int size = n(c.b, "pageSize") > 0 ? n(c.b, "pageSize") : 10;
			return o("classId", id, "totalCount", l.size(), "totalPages", (l.size() + size - 1) / size, "dynamicList", arr(v));
		});
	}

	private void topics() {
		on("clazz/message", c -> {
			int id = n(clazz(c), "id");
			List<JsonObject> l = newestFirst(where("topic", "classId", id));
			List<JsonObject> v = new ArrayList<>();
			for (JsonObject r : page(l, c.b)) {
				v.add(topicView(r));
			}
			return o("messageList", arr(v), "totalCount", l.size());
		});
		on("clazz/publish", c -> {
			JsonObject me = c.me();
			int id = n(clazz(c), "id");
			String content = s(c.b, "content").trim();
			// urlList: the uploaded pictures, JSON array text; left out when there are none (the lists cut "[" "]" off the text)
			List<String> urls = new ArrayList<>();
			JsonElement list = sub(c.b, "urlList");
			if (list.isJsonArray()) {
				for (JsonElement u : list.getAsJsonArray()) {
					urls.add(u.getAsString());
				}
			}
			// text, pictures or both
			if (content.isEmpty() && urls.isEmpty()) {
				throw fail("内容不能为空");
			}
			JsonObject r = add("topic", "classId", id, "userId", n(me, "id"), "content", content, "likeCount", 0,
					"urlList", urls.isEmpty() ? null : G.toJson(urls), "createDate", now());
			return new Reply("发表成功", o("id", n(r, "id")));
		});
		on("clazz/getClassPhotoListByClassId", c -> {
			// the album: every picture posted in the class's topics, newest first
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject t : newestFirst(where("topic", "classId", n(clazz(c), "id")))) {
				for (JsonElement u : sub(t, "urlList").isJsonArray() ? sub(t, "urlList").getAsJsonArray() : new JsonArray()) {
					l.add(o("id", l.size() + 1, "url", u.getAsString(), "topicId", n(t, "id"), "createDate", s(t, "createDate")));
				}
			}
			return o("photoList", arr(page(l, c.b)), "totalCount", l.size());
		});
		on("clazz/subMessage", c -> {
			JsonObject me = c.me();
			String content = need(c.b, "replyContent", "评论内容不能为空");
			JsonObject t = must("topic", n(c.b, "subjectId"), "话题不存在");
			JsonObject r = add("ccomment", "topicId", n(t, "id"), "disId", 0, "userId", n(me, "id"), "targetId", n(c.b, "userId"),
					"replyContent", content, "createDate", now());
			return o("id", n(r, "id"));
		});
		on("clazz/replySubmessage", c -> {
			JsonObject me = c.me();
			String content = need(c.b, "replyContent", "回复内容不能为空");
			JsonObject dis = must("ccomment", n(c.b, "disId"), "评论不存在");
			JsonObject r = add("ccomment", "topicId", n(dis, "topicId"), "disId", n(dis, "id"), "userId", n(me, "id"),
					"targetId", n(c.b, "userId"), "replyContent", content, "createDate", now());
			return o("id", n(r, "id"));
		});
		on("clazz/addClassSubjectLike", c -> {
			JsonObject me = c.me();
			JsonObject t = must("topic", n(c.b, "subjectId"), "话题不存在");
			if (first("like", l -> n(l, "topicId") == n(t, "id") && n(l, "userId") == n(me, "id")) != null) {
				throw fail("您已经点过赞了");
			}
			add("like", "topicId", n(t, "id"), "userId", n(me, "id"));
			t.addProperty("likeCount", n(t, "likeCount") + 1);
			return o("likeCount", n(t, "likeCount"));
		});
		on("clazz/deleteReply", c -> {
			JsonObject cm = must("ccomment", n(c.b, "id"), "回复不存在");
			if (n(cm, "userId") != n(c.me(), "id")) {
				throw fail("只能删除自己的回复");
			}
			all("ccomment").remove(cm);
			all("ccomment").removeIf(r -> n(r, "disId") == n(cm, "id"));
			return new Reply("删除成功", null);
		});
	}

	/** The child the parent's screens named last (the first child when none was named yet), or null. */
	JsonObject currentChild(JsonObject parent) {
		if (n(parent, "childId") > 0) {
			return user(n(parent, "childId"));
		}
		List<JsonObject> children = childrenOf(n(parent, "id"));
		return children.isEmpty() ? null : children.get(0);
	}

	/** A class topic as the app's ClassTalk bean: comments (disList) hold their replies (items). */
	JsonObject topicView(JsonObject t) {
		JsonArray dis = new JsonArray();
		for (JsonObject d : where("ccomment", r -> n(r, "topicId") == n(t, "id") && n(r, "disId") == 0)) {
			JsonArray items = new JsonArray();
			for (JsonObject i : where("ccomment", "disId", n(d, "id"))) {
				items.add(o("id", n(i, "id"), "replyBy", n(i, "userId"), "userName", nick(n(i, "userId")), "replyName", nick(n(i, "targetId")),
						"replyContent", s(i, "replyContent"), "createDate", s(i, "createDate"), "items", new JsonArray()));
			}
			dis.add(o("id", n(d, "id"), "replyBy", n(d, "userId"), "replyName", nick(n(d, "userId")), "userName", nick(n(d, "targetId")),
					"replyContent", s(d, "replyContent"), "createDate", s(d, "createDate"), "items", items));
		}
		JsonObject u = user(n(t, "userId"));
		return o("id", n(t, "id"), "classId", n(t, "classId"), "userId", n(u, "id"), "createBy", s(u, "id"), "nickName", s(u, "nickname"),
				"headUrl", s(u, "headUrl"), "content", s(t, "content"), "createDate", s(t, "createDate"), "likeCount", n(t, "likeCount"),
				"urlList", s(t, "urlList"), "disList", dis);
	}
}
