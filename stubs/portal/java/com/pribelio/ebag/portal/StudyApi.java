// Portal server replacement: a stand-in for the app's server (its many literal http/https hosts),
// which can't be had here. Test-side code only; the app reaches it through Java's proxy settings.
package com.pribelio.ebag.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Portal server replacement (a stand-in for the app's server): dictionaries and curriculum,
 * the question bank, favourites, papers, homework and reports, wrong questions, books and reader
 * notes (basedata/, question/, favorit/, exam/, book/ paths).
 */
public class StudyApi extends ClassApi {

	StudyApi() {
		basedata();
		questions();
		favorites();
		exams();
		papers();
		books();
	}

	JsonObject groups(String... names) {
		JsonObject o = new JsonObject();
		for (String g : names) {
			if (!g.trim().isEmpty()) {
				o.add(g.trim(), arr(where("dict", "keyGroup", g.trim())));
			}
		}
		return o;
	}

	private void basedata() {
		on("basedata/getBaseDataOfGorups", c -> groups(s(c.b, "groups").split(",")));
		on("basedata/getBaseDataForQuession", c -> groups("school_type", "question_type", "question_level", "grade", "course_type"));
		on("basedata/forBook", c -> groups("published", "grade"));
		on("basedata/getCurriculumList", c -> catalogTree(0));
	}

	static String text(String html) {
		return html.replaceAll("<[^>]*>", "");
	}

	/** The bank a user sees: open questions and the user's own. */
	List<JsonObject> bank(Call c) {
		int me = c.u == null ? 0 : n(c.u, "id");
		return where("question", q -> "Y".equals(s(q, "isOpen")) || (me > 0 && n(q, "createBy") == me));
	}

	List<JsonObject> views(List<JsonObject> qs, Call c) {
		List<JsonObject> v = new ArrayList<>();
		for (JsonObject q : qs) {
			v.add(questionView(q, c.u == null ? 0 : n(c.u, "id"), null));
		}
		return v;
	}

	private void questions() {
		on("question/searchQuestion", c -> {
			JsonObject b = c.b;
			Set<Integer> cats = n(b, "catalogId") > 0 ? catalogBelow(n(b, "catalogId")) : null;
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject q : bank(c)) {
				String type = s(q, "questionType");
				if ((!s(b, "subjectType").isEmpty() && !s(b, "subjectType").equals(s(q, "subjectType")))
						|| (!s(b, "questionType").isEmpty() && !s(b, "questionType").equals(type))
						|| (!s(b, "testScope").isEmpty() && !s(b, "testScope").contains("'" + type + "'"))
						|| (!s(b, "grade").isEmpty() && !s(b, "grade").equals(s(q, "grade")))
						|| (!s(b, "studyStage").isEmpty() && !s(b, "studyStage").equals(s(q, "studyStage")))
						|| (!s(b, "questionLevel").isEmpty() && !s(b, "questionLevel").equals(s(q, "questionLevel")))
						|| (!s(b, "content").isEmpty() && !text(s(q, "content")).contains(s(b, "content")))
						|| ("Y".equals(s(b, "autoCorrect")) && !"dx dxs pd tk".contains(type))
						|| (cats != null && !cats.contains(n(q, "catalogId")))) {
					continue;
				}
				l.add(q);
			}
			return o("questionList", arr(views(page(l, b), c)), "totalCount", l.size());
		});
		on("question/smartChoiceQuestion", c -> {
			Set<Integer> cats = catalogBelow(n(must("catalog", n(c.b, "catalogId"), "章节不存在"), "id"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject q : bank(c)) {
				if (cats.contains(n(q, "catalogId"))) {
					l.add(q);
				}
			}
			// a new pick each time (换一批)
			Collections.shuffle(l, random);
			int count = n(c.b, "count") > 0 ? n(c.b, "count") : 10;
			return arr(views(l.subList(0, Math.min(count, l.size())), c));
		});
		on("question/addQuestionError", c -> {
			JsonObject q = must("question", n(c.b, "questionId"), "题目不存在");
			add("questionError", "questionId", n(q, "id"), "userId", n(c.me(), "id"), "remark", need(c.b, "remark", "请填写纠错内容"),
					"createDate", now());
			return new Reply("感谢您的纠错", null);
		});
		on("question/createQuestion", c -> {
			JsonObject me = c.me();
			JsonElement voEl = sub(c.b, "questionVo");
			JsonObject vo = voEl.isJsonObject() ? voEl.getAsJsonObject() : o();
			if (text(s(vo, "content")).trim().isEmpty()) {
				throw fail("请输入题目内容");
			}
			need(vo, "subjectType", "请选择科目");
			need(vo, "questionType", "请选择题型");
			JsonObject q = add("question", "subjectType", s(vo, "subjectType"), "grade", s(vo, "grade"), "studyStage", s(vo, "studyStage"),
					"questionType", s(vo, "questionType"), "questionLevel", s(vo, "questionLevel"), "content", s(vo, "content"),
					"analytical", s(vo, "analytical"), "rightAnswer", s(vo, "rightAnswer"), "isOpen", "Y".equals(s(vo, "isOpen")) ? "Y" : "N",
					"createBy", n(me, "id"), "score", 10, "createDate", now());
			JsonArray items = new JsonArray();
			JsonElement opts = sub(c.b, "answerOptions");
			JsonElement answers = sub(c.b, "answers");
			for (int i = 0; answers.isJsonArray() && i < answers.getAsJsonArray().size(); i++) {
				String opt = opts.isJsonArray() && i < opts.getAsJsonArray().size() ? opts.getAsJsonArray().get(i).getAsString()
						: String.valueOf((char) ('A' + i));
				items.add(o("id", i + 1, "itemOption", opt, "content", answers.getAsJsonArray().get(i).getAsString()));
			}
			q.add("questionItemList", items);
			return new Reply("创建成功", o("id", n(q, "id")));
		});
		on("question/searchMyQuestion", c -> {
			List<JsonObject> l = newestFirst(where("question", "createBy", n(c.me(), "id")));
			return o("questionList", arr(views(page(l, c.b), c)), "totalCount", l.size());
		});
		on("question/updateQuestionToOpen", c -> {
			myQuestion(c).addProperty("isOpen", "Y");
			return new Reply("已公开", null);
		});
		on("question/deleteQuestion", c -> {
			all("question").remove(myQuestion(c));
			return new Reply("删除成功", null);
		});
	}

	private JsonObject myQuestion(Call c) {
		JsonObject q = must("question", n(c.b, "questionId"), "题目不存在");
		if (n(q, "createBy") != n(c.me(), "id")) {
			throw fail("只能修改自己的题目");
		}
		return q;
	}

	private void favorites() {
		on("favorit/addFavorit", c -> {
			int me = n(c.me(), "id");
			String type = s(c.b, "type").isEmpty() ? "question" : s(c.b, "type");
			String value = need(c.b, "value", "收藏的内容不存在");
			String table = "paper".equals(type) ? "paper" : "book".equals(type) ? "book" : "question";
			must(table, n(c.b, "value"), "收藏的内容不存在");
			if (favorite(me, type, value)) {
				throw fail("已经收藏过了");
			}
			add("favorite", "userId", me, "type", type, "value", value, "createDate", now());
			return new Reply("收藏成功", null);
		});
		on("favorit/deleteFavoritByUserAndRef", c -> {
			int me = n(c.me(), "id");
			String type = s(c.b, "type").isEmpty() ? "question" : s(c.b, "type");
			if (!all("favorite").removeIf(f -> n(f, "userId") == me && s(f, "type").equals(type) && s(f, "value").equals(s(c.b, "value")))) {
				throw fail("未收藏该内容");
			}
			return new Reply("已取消收藏", null);
		});
		on("user/searchMyFavoritTest", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : newestFirst(favorites(c, "question"))) {
				JsonObject q = get("question", n(f, "value"));
				if (q != null) {
					l.add(q);
				}
			}
			return o("questionList", arr(views(page(l, c.b), c)), "totalCount", l.size());
		});
		on("user/searchFavoritPaper", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : newestFirst(favorites(c, "paper"))) {
				JsonObject p = get("paper", n(f, "value"));
				if (p != null) {
					l.add(o("id", n(p, "id"), "title", s(p, "title"), "remark", s(p, "remark"), "subjectType", s(p, "subjectType"), "isFavorite", "Y"));
				}
			}
			return o("paperList", arr(page(l, c.b)), "totalCount", l.size());
		});
	}

	List<JsonObject> favorites(Call c, String type) {
		int me = n(c.me(), "id");
		return where("favorite", f -> n(f, "userId") == me && s(f, "type").equals(type));
	}

	/** Whose papers a list shows: the given student, else the user and the user's children. */
	List<Integer> students(Call c) {
		List<Integer> ids = new ArrayList<>();
		if (n(c.b, "studentId") > 0) {
			ids.add(n(c.b, "studentId"));
			return ids;
		}
		ids.add(n(c.me(), "id"));
		for (JsonObject ch : childrenOf(n(c.me(), "id"))) {
			ids.add(n(ch, "id"));
		}
		return ids;
	}

	Object examList(Call c, String type) {
		List<Integer> ids = students(c);
		String subject = s(c.b, "subjectType");
		List<JsonObject> l = newestFirst(where("sexam", se -> ids.contains(n(se, "studentId")) && (type.isEmpty() || s(se, "type").equals(type))
				&& (subject.isEmpty() || s(se, "subjectType").equals(subject))));
		int unfinished = (int) l.stream().filter(se -> s(se, "endTime").isEmpty()).count();
		// completion 1 = unfinished only, 2 = finished only; isCorrect 1 = scored only
		String completion = s(c.b, "completion");
		l.removeIf(se -> ("1".equals(completion) && !s(se, "endTime").isEmpty()) || ("2".equals(completion) && s(se, "endTime").isEmpty())
				|| ("1".equals(s(c.b, "isCorrect")) && s(se, "score").isEmpty()));
		List<JsonObject> v = new ArrayList<>();
		for (JsonObject se : page(l, c.b)) {
			v.add(examView(se));
		}
		return o("studentExamList", arr(v), "unFinishedCount", unfinished, "totalCount", l.size());
	}

	private void exams() {
		on("exam/getStudentExamPaperList", c -> examList(c, s(c.b, "type")));
		on("exam/getStudentClassHomeworkList", c -> examList(c, "3"));
		on("exam/getStudentCurrentHomework", c -> {
			int sid = n(c.b, "studentId") > 0 ? n(c.b, "studentId") : n(c.me(), "id");
			// today's homework (from the class or pushed by a parent), and any still open
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject se : newestFirst(where("sexam", r -> n(r, "studentId") == sid && ("2".equals(s(r, "type")) || "4".equals(s(r, "type")))
					&& (s(r, "endTime").isEmpty() || s(r, "createDate").startsWith(day(0)))))) {
				l.add(o("id", n(se, "id"), "examPaperId", n(se, "examPaperId"), "subjectType", s(se, "subjectType"), "endTime", s(se, "endTime"),
						"studentId", sid, "title", s(get("paper", n(se, "examPaperId")), "title")));
			}
			return o("isCheckIn", checkedInToday(n(c.me(), "id")) ? "Y" : "N", "homeworkList", arr(l));
		});
		on("exam/getExamPaperReport", c -> {
			JsonObject se = must("sexam", n(c.b, "studentPaperId"), "作业不存在");
			JsonObject p = get("paper", n(se, "examPaperId"));
			List<JsonObject> qs = new ArrayList<>();
			JsonObject sep = o("id", n(se, "id"), "createBy", s(p, "createBy"), "score", se.get("score"),
					"errorQuestionCount", String.valueOf(where("wrong", "studentExamId", n(se, "id")).size()),
					"signature", s(se, "signature"), "remark", s(se, "remark"), "parentRemark", s(se, "parentRemark"),
					"isSend", first("flower", f -> n(f, "studentExamPaperId") == n(se, "id")) != null ? "Y" : "N");
			for (String t : new String[] {"sx", "lx", "ld", "mx", "tx"}) {
				sep.addProperty(t + "Score", -1);
			}
			for (JsonObject q : paperQuestions(p)) {
				qs.add(questionView(q, n(c.me(), "id"), se));
				// written/spoken/dictation/recite parts have their own score, the other types add to the exercise part (lx);
				// -1 when the paper has no such part
				String part = sep.has(s(q, "questionType") + "Score") ? s(q, "questionType") : "lx";
				sep.addProperty(part + "Score", Math.max(0, n(sep, part + "Score")) + n(se.getAsJsonObject("scores"), s(q, "id")));
			}
			return o("studentExamPaper", sep, "questionList", arr(qs));
		});
		on("exam/updateParentRemark", c -> {
			JsonObject se = must("sexam", n(c.b, "studentPaperId"), "作业不存在");
			se.addProperty("parentRemark", need(c.b, "parentRemark", "请填写家长评语"));
			se.addProperty("signature", s(c.b, "signature"));
			return new Reply("保存成功", null);
		});
		on("exam/getStudentExamPaperDetail", c -> {
			JsonObject p = must("paper", n(c.b, "paperId"), "试卷不存在");
			JsonObject se = get("sexam", n(c.b, "studentPaperId"));
			List<JsonObject> v = new ArrayList<>();
			for (JsonObject q : paperQuestions(p)) {
				if (s(c.b, "questionType").isEmpty() || s(c.b, "questionType").equals(s(q, "questionType"))) {
					v.add(questionView(q, n(c.me(), "id"), se));
				}
			}
			return o("questionList", arr(v));
		});
		on("exam/submitExamPaper", c -> {
			List<Integer> ids = students(c);
			int id = n(c.b, "studentExamPaperId");
			// a paper of the students the lists show; HomeworkTypeActivity sends StudentExam.examPaperId under this name
			JsonObject se = first("sexam", r -> ids.contains(n(r, "studentId")) && (n(r, "examPaperId") == id || n(r, "id") == id));
			if (se == null) {
				throw fail("作业不存在");
			}
			if (!s(se, "endTime").isEmpty()) {
				throw fail("作业已提交");
			}
			// answers {questionId: answer} ride in the aliyunList items' "answer" text
			Map<Integer, String> answers = new HashMap<>();
			JsonElement list = sub(c.b, "aliyunList");
			for (JsonElement e : list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
				JsonElement a = sub(e.getAsJsonObject(), "answer");
				if (a.isJsonObject()) {
					for (Map.Entry<String, JsonElement> x : a.getAsJsonObject().entrySet()) {
						answers.put(num(x.getKey()), x.getValue().getAsString());
					}
				}
			}
			finish(se, answers);
			return new Reply("提交成功", o("score", s(se, "score")));
		});
		on("exam/deleteMyQuestion", c -> {
			JsonObject w = must("wrong", n(c.b, "id"), "错题不存在");
			int me = n(c.me(), "id");
			if (n(w, "userId") != me && childrenOf(me).stream().noneMatch(ch -> n(ch, "id") == n(w, "userId"))) {
				throw fail("错题不存在");
			}
			all("wrong").remove(w);
			return new Reply("删除成功", null);
		});
		on("exam/searchMyQuestion", c -> {
			int uid = n(c.b, "userId") > 0 ? n(c.b, "userId") : n(c.me(), "id");
			String subject = s(c.b, "questionType");
			List<JsonObject> l = newestFirst(where("wrong", w -> n(w, "userId") == uid && (subject.isEmpty() || s(w, "subjectType").equals(subject))));
			List<JsonObject> v = new ArrayList<>();
			for (JsonObject w : page(l, c.b)) {
				JsonObject q = get("question", n(w, "questionId"));
				v.add(o("id", n(w, "id"), "questionId", n(q, "id"), "questionType", s(q, "questionType"), "subjectType", s(q, "subjectType"),
						"content", s(q, "content"), "questionItemList", q.get("questionItemList"), "answer", s(w, "answer"),
						"rightAnswer", s(q, "rightAnswer"), "analytical", s(q, "analytical"), "redoAnswer", s(w, "redoAnswer"),
						"redoStatus", s(w, "redoStatus"), "createDate", s(w, "createDate")));
			}
			int size = n(c.b, "pageSize") > 0 ? n(c.b, "pageSize") : 10;
			return o("myQuestionList", arr(v), "totalCount", l.size(), "totalPages", (l.size() + size - 1) / size);
		});
	}

	private void papers() {
		on("exam/createHomeworkByParent", c -> {
			JsonObject me = c.me();
			int sid = n(c.b, "studentId");
			if (childrenOf(n(me, "id")).stream().noneMatch(ch -> n(ch, "id") == sid)) {
				throw fail("只能给自己的孩子布置作业");
			}
			String subject = need(c.b, "subjectType", "请选择科目");
			JsonArray qs = new JsonArray();
			for (String id : s(c.b, "questionIds").split(",")) {
				if (!id.trim().isEmpty()) {
					JsonObject q = must("question", num(id), "题目不存在");
					qs.add(o("questionId", n(q, "id"), "score", n(q, "score"), "sortNo", qs.size() + 1));
				}
			}
			if (qs.size() == 0) {
				throw fail("请选择题目");
			}
			JsonObject name = first("dict", d -> "course_type".equals(s(d, "keyGroup")) && subject.equals(s(d, "keyValue")));
			String title = (name == null ? subject : s(name, "keyName")) + "练习 " + day(0).substring(5);
			JsonObject p = newPaper(o("title", title, "score", 10 * qs.size(), "subjectType", subject), qs, "4", n(me, "id"));
			newStudentExam(p, sid);
			return new Reply("作业已推送给" + nick(sid), o("id", n(p, "id")));
		});
		on("exam/searchStudentExamList", c -> {
			int me = n(c.me(), "id");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject se : newestFirst(all("sexam"))) {
				JsonObject p = get("paper", n(se, "examPaperId"));
				// homework to correct: handed in by the student
				if (n(p, "createBy") == me && !s(se, "endTime").isEmpty() && (s(c.b, "type").isEmpty() || s(c.b, "type").equals(s(p, "type")))
						&& (s(c.b, "subjectType").isEmpty() || s(c.b, "subjectType").equals(s(p, "subjectType")))
						&& (s(c.b, "grade").isEmpty() || s(c.b, "grade").equals(s(p, "grade")))) {
					l.add(se);
				}
			}
			List<JsonObject> v = new ArrayList<>();
			for (JsonObject se : page(l, c.b)) {
				v.add(examView(se));
			}
			return o("studentExamList", arr(v), "totalCount", l.size());
		});
		on("exam/searchMyExamPaperList", c -> {
			int me = n(c.me(), "id");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : newestFirst(where("paper", "createBy", me))) {
				if ((s(c.b, "status").isEmpty() || s(c.b, "status").equals(s(p, "status")))
						&& (s(c.b, "type").isEmpty() || s(c.b, "type").equals(s(p, "type")))
						&& (s(c.b, "subjectType").isEmpty() || s(c.b, "subjectType").equals(s(p, "subjectType")))) {
					l.add(o("id", n(p, "id"), "title", s(p, "title"), "remark", s(p, "remark"), "score", n(p, "score"),
							"isFavorite", favorite(me, "paper", n(p, "id")) ? "Y" : "N"));
				}
			}
			return o("examPaperList", arr(page(l, c.b)), "totalCount", l.size());
		});
		on("exam/createExamPaper", c -> createPaper(c, "1"));
		on("exam/createHomework", c -> createPaper(c, "2"));
	}

	/** A paper (type 1) or homework (type 2) from chosen questions; homework may add its own (questionVos). */
	private Object createPaper(Call c, String type) {
		JsonObject me = c.me();
		JsonElement voEl = sub(c.b, "examPaperVo");
		JsonObject vo = voEl.isJsonObject() ? voEl.getAsJsonObject() : o();
		need(vo, "title", "请输入标题");
		JsonArray qs = new JsonArray();
		JsonElement chosen = sub(c.b, "questions");
		if (chosen.isJsonArray()) {
			for (JsonElement e : chosen.getAsJsonArray()) {
				JsonObject x = e.getAsJsonObject();
				must("question", n(x, "questionId"), "题目不存在");
				qs.add(o("questionId", n(x, "questionId"), "score", n(x, "score"), "sortNo", n(x, "sortNo")));
			}
		}
		JsonElement own = sub(c.b, "questionVos");
		if (own.isJsonArray()) {
			for (JsonElement e : own.getAsJsonArray()) {
				JsonObject x = e.getAsJsonObject();
				JsonObject q = add("question", "subjectType", s(vo, "subjectType"), "grade", s(vo, "grade"), "questionType", s(x, "questionType"),
						"content", s(x, "content"), "requirements", s(x, "requirements"), "mainPoint", s(x, "mainPoint"), "isOpen", "N",
						"createBy", n(me, "id"), "score", 10, "createDate", now());
				qs.add(o("questionId", n(q, "id"), "score", 10, "sortNo", qs.size() + 1));
			}
		}
		if (qs.size() == 0) {
			throw fail("请选择题目");
		}
		JsonObject p = newPaper(vo, qs, s(vo, "type").isEmpty() ? type : s(vo, "type"), n(me, "id"));
		return new Reply("创建成功", o("id", n(p, "id")));
	}

	JsonObject bookView(JsonObject b, int userId) {
		boolean mine = first("myBook", m -> n(m, "userId") == userId && n(m, "bookId") == n(b, "id")) != null;
		return o("id", n(b, "id"), "bookName", s(b, "bookName"), "author", s(b, "author"), "images", s(b, "images"), "price", b.get("price"),
				"toc", s(b, "toc"), "published", s(b, "published"), "grade", s(b, "grade"), "phase", s(b, "phase"),
				"subjectType", s(b, "subjectType"), "pageCount", n(b, "pages"), "bought", mine ? 1 : 0, "index", b.get("index"));
	}

	List<JsonObject> bookViews(List<JsonObject> books, Call c) {
		List<JsonObject> v = new ArrayList<>();
		for (JsonObject b : books) {
			v.add(bookView(b, c.u == null ? 0 : n(c.u, "id")));
		}
		return v;
	}

	private void books() {
		on("book/recommand", c -> arr(bookViews(where("book", "recommend", true), c)));
		on("book/list", c -> {
			List<JsonObject> l = where("book", b -> (s(c.b, "grade").isEmpty() || s(c.b, "grade").equals(s(b, "grade")))
					&& (s(c.b, "published").isEmpty() || s(c.b, "published").equals(s(b, "published"))));
			return o("list", arr(bookViews(page(l, c.b), c)), "totalCount", l.size());
		});
		on("book/saveBook", c -> {
			int me = n(c.me(), "id");
			JsonObject b = must("book", n(c.b, "bookId"), "课本不存在");
			if (first("myBook", m -> n(m, "userId") == me && n(m, "bookId") == n(b, "id")) == null) {
				add("myBook", "userId", me, "bookId", n(b, "id"), "createDate", now());
			}
			return new Reply("添加成功", null);
		});
		on("book/mine", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject m : newestFirst(where("myBook", "userId", n(c.me(), "id")))) {
				l.add(get("book", n(m, "bookId")));
			}
			return o("list", arr(bookViews(page(l, c.b), c)), "totalCount", l.size());
		});
		on("book/myFavorit", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : newestFirst(favorites(c, "book"))) {
				l.add(get("book", n(f, "value")));
			}
			return o("list", arr(bookViews(l, c)), "totalCount", l.size());
		});
		on("book/note/queryByPage", c -> {
			int me = n(c.me(), "id");
			JsonObject note = first("note", r -> n(r, "userId") == me && s(r, "bookId").equals(s(c.b, "bookId")) && n(r, "page") == n(c.b, "page"));
			if (note == null) {
				return o("bookId", s(c.b, "bookId"), "page", n(c.b, "page"), "note", JsonNull.INSTANCE);
			}
			return o("id", n(note, "id"), "bookId", s(note, "bookId"), "page", n(note, "page"), "updateDate", s(note, "updateDate"),
					"note", note.has("note") ? note.get("note") : JsonNull.INSTANCE);
		});
		on("book/note/save", c -> {
			int me = n(c.me(), "id");
			String book = need(c.b, "bookId", "课本不存在");
			int pg = n(c.b, "page");
			JsonObject note = n(c.b, "id") > 0 ? get("note", n(c.b, "id"))
					: first("note", r -> n(r, "userId") == me && s(r, "bookId").equals(book) && n(r, "page") == pg);
			if (note != null && n(note, "userId") != me) {
				throw fail("笔记不存在");
			}
			if (note == null) {
				note = add("note", "userId", me, "bookId", book, "page", pg);
			}
			// the app sends the time of its change; that time is the note's date
			note.addProperty("updateDate", s(c.b, "updateDate").isEmpty() ? now() : s(c.b, "updateDate"));
			if (c.b.has("note")) {
				note.addProperty("note", s(c.b, "note"));
			} else {
				note.remove("note");
			}
			return o("id", n(note, "id"), "updateDate", s(note, "updateDate"));
		});
	}
}
