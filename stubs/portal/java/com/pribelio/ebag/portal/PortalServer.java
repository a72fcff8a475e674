// Portal server replacement: a stand-in for the app's server (its many literal http/https hosts),
// which can't be had here. Test-side code only; the app reaches it through Java's proxy settings.
package com.pribelio.ebag.portal;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Portal server replacement (a stand-in for the app's server, which can't be had here). It listens
 * on 127.0.0.1 as the HTTP proxy that the app's requests are pointed at (http.proxyHost /
 * https.proxyHost): plain http requests arrive in absolute form, https ones as CONNECT and are read
 * inside TLS with the key from the keystore named by the System property portal.keystore. API calls
 * (paths with services/) are answered from the state the store holds; uploads (PUT) are kept and
 * served back; book zips, pictures and the privacy page are generated.
 */
public class PortalServer extends StudyApi {
	static final String[] IMAGE_HOSTS = {"resources.example", "resource.example", "public-resource.example"};
	private static final com.google.gson.Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private final ServerSocket server;
	private final Map<String, byte[]> files = new HashMap<>();
	private SSLSocketFactory tls;

	public PortalServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::accept, "portal-accept");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		PortalServer s = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("portal server on 127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	// ---- seeding for tests ----

	/** A parent account (loginId = mobile = account); returns its user id. */
	public synchronized int addUser(String account, String password, String nickname) {
		JsonObject u = newUser(account, password, nickname, "parent");
		u.addProperty("mobile", account);
		return n(u, "id");
	}

	/** A token for the account, as a login gives it. */
	public synchronized String login(String account) {
		return s(issueToken(byLogin(account)), "token");
	}

	/** A child of the parent (password 123456, a new 书包号); returns the child's user id. */
	public synchronized int addChild(String parentAccount, String nickname) {
		return n(newChild(n(byLogin(parentAccount), "id"), nickname, "123456", "家长"), "id");
	}

	public synchronized String accountOf(int userId) {
		return s(user(userId), "userAccount");
	}

	/** A class with a new head teacher (teaching subjectType) and the given students; returns the class id. */
	public synchronized int addClass(String className, String grade, String teacherName, String subjectType, int... studentIds) {
		JsonObject t = newUser(null, "123456", teacherName, "teacher");
		t.addProperty("userAccount", newAccount());
		JsonObject cl = add("clazz", "className", className, "grade", grade, "schoolName", s(where("school", r -> true).get(0), "schoolName"),
				"remark", "", "teacherCode", code6("teacherCode"), "studentCode", code6("studentCode"), "headTeacherId", n(t, "id"), "createDate", now());
		int id = n(cl, "id");
		add("member", "classId", id, "userId", n(t, "id"), "roleCode", "teacher", "roleName", subjectType);
		for (int sid : studentIds) {
			add("member", "classId", id, "userId", sid, "roleCode", "student");
		}
		return id;
	}

	public synchronized void addCourse(int classId, int weekNo, int count, String courseName) {
		add("course", "classId", classId, "weekNo", weekNo, "count", count, "courseName", courseName);
	}

	/** A notice (dynamic type 1) of the class's head teacher. */
	public synchronized void addNotice(int classId, String content) {
		add("dynamic", "classId", classId, "type", 1, "createBy", n(get("clazz", classId), "headTeacherId"), "content", content, "createDate", now());
	}

	/** A class event (dynamic type 3) of the class's head teacher. */
	public synchronized void addEvent(int classId, String content) {
		event(classId, n(get("clazz", classId), "headTeacherId"), content);
	}

	/**
	 * Gives a student a paper of the type (1 paper, 2 homework, 3 class exercise, 4 pushed task) made by the
	 * head teacher of the student's class from the open questions of the subject; returns the student exam id.
	 */
	public synchronized int assignExam(int studentId, String type, String subjectType, String title) {
		JsonArray qs = new JsonArray();
		for (JsonObject q : where("question", q -> s(q, "subjectType").equals(subjectType) && "Y".equals(s(q, "isOpen")))) {
			qs.add(o("questionId", n(q, "id"), "score", 10, "sortNo", qs.size() + 1));
		}
		JsonObject cl = classesOf(studentId).isEmpty() ? null : classesOf(studentId).get(0);
		JsonObject p = newPaper(o("title", title, "score", 10 * qs.size(), "subjectType", subjectType, "grade", cl == null ? "1" : s(cl, "grade")),
				qs, type, cl == null ? 0 : n(cl, "headTeacherId"));
		return n(newStudentExam(p, studentId), "id");
	}

	/** The student hands in answers, in the paper's question order; returns the score. */
	public synchronized int finishExam(int studentExamId, String... answers) {
		JsonObject se = get("sexam", studentExamId);
		Map<Integer, String> m = new HashMap<>();
		int i = 0;
		for (JsonObject q : paperQuestions(get("paper", n(se, "examPaperId")))) {
			if (i < answers.length) {
				m.put(n(q, "id"), answers[i++]);
			}
		}
		finish(se, m);
		return n(se, "score");
	}

	/** The paper id of a student exam. */
	public synchronized int examPaperOf(int studentExamId) {
		return n(get("sexam", studentExamId), "examPaperId");
	}

	/** The id of the seed question whose text (without tags) is that. */
	public synchronized int questionId(String text) {
		return n(first("question", q -> text.equals(text(s(q, "content")))), "id");
	}

	/** The error reports (纠错) sent on a question: "userId:remark". */
	public synchronized java.util.List<String> questionErrors(int questionId) {
		java.util.List<String> l = new java.util.ArrayList<>();
		for (JsonObject e : where("questionError", "questionId", questionId)) {
			l.add(n(e, "userId") + ":" + s(e, "remark"));
		}
		return l;
	}

	/** The last paper or homework the account made: "title:number of questions". */
	public synchronized String paperOf(String account) {
		java.util.List<JsonObject> l = where("paper", "createBy", n(byLogin(account), "id"));
		JsonObject p = l.get(l.size() - 1);
		return s(p, "title") + ":" + p.getAsJsonArray("questions").size();
	}

	/** The account keeps a question or paper (type "question" / "paper") among its favourites. */
	public synchronized void addFavorite(String account, String type, int id) {
		add("favorite", "userId", n(byLogin(account), "id"), "type", type, "value", String.valueOf(id), "createDate", now());
	}

	/** A place where the child's device reported itself. */
	public synchronized void addPosition(int userId, String address) {
		add("position", "userId", userId, "address", address, "createDate", now());
	}

	/** Marks an order as paid (nothing here pays). */
	public synchronized void markPaid(String orderNo) {
		paidOrders.add(orderNo);
	}

	public synchronized String lastSmsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** The id of the seed book of that name. */
	public synchronized int bookId(String bookName) {
		return n(first("book", b -> bookName.equals(s(b, "bookName"))), "id");
	}

	/** The account keeps the book among its favourites. */
	public synchronized void favoriteBook(String account, String bookName) {
		add("favorite", "userId", n(byLogin(account), "id"), "type", "book", "value", String.valueOf(bookId(bookName)), "createDate", now());
	}

	/** The account adds the book to its textbooks. */
	public synchronized void addMyBook(String account, String bookName) {
		add("myBook", "userId", n(byLogin(account), "id"), "bookId", bookId(bookName), "createDate", now());
	}

	/** Names of the books the account added to its textbooks. */
	public synchronized java.util.List<String> myBooks(String account) {
		java.util.List<String> l = new java.util.ArrayList<>();
		for (JsonObject m : where("myBook", "userId", n(byLogin(account), "id"))) {
			l.add(s(get("book", n(m, "bookId")), "bookName"));
		}
		return l;
	}

	/** The account's note on a book page, {id, updateDate, note}, or null. */
	public synchronized JsonObject note(String account, int bookId, int page) {
		int me = n(byLogin(account), "id");
		return first("note", r -> n(r, "userId") == me && s(r, "bookId").equals(String.valueOf(bookId)) && n(r, "page") == page);
	}

	/** The account saves the note on the page from elsewhere (another device) at that time. */
	public synchronized void putNote(String account, int bookId, int page, String note, String updateDate) {
		JsonObject r = note(account, bookId, page);
		if (r == null) {
			r = add("note", "userId", n(byLogin(account), "id"), "bookId", String.valueOf(bookId), "page", page);
		}
		r.addProperty("note", note);
		r.addProperty("updateDate", updateDate);
	}

	/** Publishes a newer parent app: the version check offers it and its package is served at the version's url. */
	public synchronized void publishVersion(int versionNumber, String mark, byte[] apk) {
		version = version.deepCopy();
		version.addProperty("versionNumber", String.valueOf(versionNumber));
		version.addProperty("mark", mark);
		URI u = URI.create(s(version, "url"));
		files.put(u.getHost() + u.getPath(), apk);
	}

	/** A field of the account's user as the server holds it ("" when unset), e.g. nickname, mobile, sex. */
	public synchronized String userField(String account, String key) {
		return s(byLogin(account), key);
	}

	/** Coins the account earns (spends when negative), logged with the remark. */
	public synchronized void addCoins(String account, int delta, String remark) {
		coins(byLogin(account), delta, remark);
	}

	/** An official notice (the announcements of the settings screen). */
	public synchronized void addOfficialNotice(String title, String content) {
		add("notice", "title", title, "content", content, "createDate", now());
	}

	/** The feedback texts the account sent. */
	public synchronized java.util.List<String> feedbackOf(String account) {
		java.util.List<String> l = new java.util.ArrayList<>();
		for (JsonObject f : where("feedback", "userId", n(byLogin(account), "id"))) {
			l.add(s(f, "content"));
		}
		return l;
	}

	/** The account's crowdfunding orders as "project amount paid|unpaid orderNo". */
	public synchronized java.util.List<String> ordersOf(String account) {
		java.util.List<String> l = new java.util.ArrayList<>();
		for (JsonObject r : where("order", "userId", n(byLogin(account), "id"))) {
			l.add(s(get("crowdfunding", n(r, "crowdfundingId")), "projectName") + " " + s(r, "amount") + " "
					+ (paidOrders.contains(s(r, "outTradeNo")) ? "paid " : "unpaid ") + s(r, "outTradeNo"));
		}
		return l;
	}

	/** A circle made by the user (its first member); returns the circle id. */
	public synchronized int addCircle(String circleName, int userId) {
		JsonObject r = add("circle", "circleName", circleName, "detaileInfo", "", "createBy", userId, "createDate", now());
		add("circleMember", "circleId", n(r, "id"), "userId", userId);
		return n(r, "id");
	}

	/** A topic the user posted in the circle. */
	public synchronized void addCircleTopic(int circleId, int userId, String content) {
		add("csubject", "circleId", circleId, "userId", userId, "content", content, "createDate", now()).add("aliyunList", new JsonArray());
	}

	/** Nicknames of the circle's members, first joined first. */
	public synchronized java.util.List<String> circleMembers(int circleId) {
		java.util.List<String> l = new java.util.ArrayList<>();
		for (JsonObject m : where("circleMember", "circleId", circleId)) {
			l.add(nick(n(m, "userId")));
		}
		return l;
	}

	/** The head teacher of a class made by addClass. */
	public synchronized int headTeacherOf(int classId) {
		return n(get("clazz", classId), "headTeacherId");
	}

	// ---- HTTP ----

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s, null), "portal-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Reads requests on one connection (keep-alive) until it closes; tunnelHost is set inside a CONNECT tunnel. */
	private void serve(Socket sock, String tunnelHost) {
		try (Socket s = sock) {
			In in = new In(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				String line = in.line();
				if (line == null) {
					return;
				}
				if (line.isEmpty()) {
					continue;
				}
				String[] req = line.split(" ");
				Map<String, String> h = new HashMap<>();
				for (String l = in.line(); l != null && !l.isEmpty(); l = in.line()) {
					int c = l.indexOf(':');
					h.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
				}
				if (req[0].equals("CONNECT")) {
					out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					out.flush();
					// the client waits for the 200 before its hello, so nothing is read ahead as a rule; the layered
					// socket form also works with Conscrypt, which Robolectric installs as the first provider
					byte[] ahead = in.rest();
					SSLSocket ssl = (SSLSocket) (ahead.length > 0 ? tls().createSocket(s, new ByteArrayInputStream(ahead), true)
							: tls().createSocket(s, req[1].split(":")[0], s.getPort(), true));
					ssl.setUseClientMode(false);
					serve(ssl, req[1].split(":")[0]);
					return;
				}
				byte[] body = in.body(h);
				String url = req[1].startsWith("/") ? (tunnelHost != null ? "https://" + tunnelHost : "http://" + h.get("host")) + req[1] : req[1];
				Object[] r = handle(req[0], url, body);
				boolean close = "close".equalsIgnoreCase(h.get("connection")) || line.endsWith("HTTP/1.0");
				byte[] data = (byte[]) r[2];
				out.write(("HTTP/1.1 " + r[0] + "\r\nContent-Type: " + r[1] + "\r\nContent-Length: " + data.length
						+ "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.write(data);
				out.flush();
				if (close) {
					return;
				}
			}
		} catch (IOException e) {
			// the connection ends
		} catch (Exception e) {
			// e.g. no key for TLS (System property portal.keystore)
			e.printStackTrace();
		}
	}

	private synchronized SSLSocketFactory tls() throws Exception {
		if (tls == null) {
			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("portal.keystore"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			tls = ctx.getSocketFactory();
		}
		return tls;
	}

	/** Answers one request: {status line, content type, bytes}. */
	private Object[] handle(String method, String url, byte[] body) {
		URI u = URI.create(url.replace(" ", "%20"));
		String host = u.getHost() == null ? "" : u.getHost();
		String path = u.getRawPath() == null ? "/" : u.getRawPath();
		String key = host + path;
		synchronized (this) {
			if (method.equals("PUT")) {
				files.put(key, body);
				return new Object[] {"200 OK", "text/plain", new byte[0]};
			}
			if (method.equals("POST") && path.contains("services/")) {
				String route = path.replaceAll("/+", "/");
				return api(route.substring(route.indexOf("services/") + "services/".length()), body);
			}
			if (method.equals("GET") && files.containsKey(key)) {
				return new Object[] {"200 OK", path.endsWith(".png") ? "image/png" : "application/octet-stream", files.get(key)};
			}
			if (method.equals("GET")) {
				for (JsonObject b : all("book")) {
					JsonObject i = b.getAsJsonObject("index");
					if (key.equals(s(i, "bucket") + "." + s(i, "extraDomain") + "/" + s(i, "key"))) {
						String name = s(i, "key").substring(s(i, "key").lastIndexOf('/') + 1);
						return new Object[] {"200 OK", "application/zip", bookZip(n(b, "pages"), name.substring(0, name.lastIndexOf('.')))};
					}
				}
				if (Arrays.asList(IMAGE_HOSTS).contains(host)) {
					return new Object[] {"200 OK", "image/png", png(16, 16, 0x808080 | (key.hashCode() & 0x7f7f7f))};
				}
				if (path.endsWith("/privacyProtection.jsp")) {
					String html = "<html><head><meta charset=\"utf-8\"><title>隐私保护</title></head><body><h3>隐私保护政策</h3>"
							+ "<p>我们只收集提供服务所需的信息（账号、昵称、孩子的学习记录），不会向第三方出售或提供您的个人信息。</p></body></html>";
					return new Object[] {"200 OK", "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8)};
				}
			}
		}
		return new Object[] {"404 Not Found", "text/plain", ("not found: " + url).getBytes(StandardCharsets.UTF_8)};
	}

	/** Routes an API call: the envelope {millis, token, body:"<JSON text>"} in, {code, message, body} out. */
	private Object[] api(String path, byte[] raw) {
		Map<String, Object> reply = new LinkedHashMap<>();
		try {
			Route r = routes.get(path);
			if (r == null) {
				throw new Fail("404", "接口不存在：" + path);
			}
			String text = new String(raw, StandardCharsets.UTF_8).trim();
			JsonObject env = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
			Call c = new Call();
			JsonElement b = sub(env, "body");
			c.b = b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
			String token = s(env, "token");
			c.u = token.isEmpty() ? null : first("user", x -> token.equals(s(x, "token")));
			// a child of the caller's that the screens ask about is the current child (joinClass enrols it)
			int named = n(c.b, "studentId") > 0 ? n(c.b, "studentId") : n(c.b, "uid");
			if (c.u != null && named > 0 && childrenOf(n(c.u, "id")).stream().anyMatch(ch -> n(ch, "id") == named)) {
				c.u.addProperty("childId", named);
			}
			Object result = r.run(c);
			String message = "成功";
			if (result instanceof Reply) {
				message = ((Reply) result).message;
				result = ((Reply) result).body;
			}
			reply.put("code", "200");
			reply.put("message", message);
			if (result != null) {
				// callers read body as text and parse it again
				reply.put("body", result instanceof String ? result : OUT.toJson((JsonElement) result));
			}
		} catch (Fail f) {
			reply.put("code", f.code);
			reply.put("message", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply.put("code", "500");
			reply.put("message", "服务器内部错误");
		}
		return new Object[] {"200 OK", "application/json; charset=UTF-8", OUT.toJson(reply).getBytes(StandardCharsets.UTF_8)};
	}

	// ---- generated files ----

	/** A book: dir/page1.png, dir/page2.png ... as one zip; the app reads the pages from the folder named as the zip. */
	static byte[] bookZip(int pages, String dir) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				for (int p = 1; p <= Math.max(1, pages); p++) {
					zip.putNextEntry(new ZipEntry(dir + "/page" + p + ".png"));
					zip.write(png(60, 80, new int[] {0xf4e6c8, 0xd8ecf8, 0xe0f4d8, 0xf8dce0}[p % 4]));
					zip.closeEntry();
				}
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++) {
						z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream i = new DataOutputStream(ihdr);
			i.writeInt(w);
			i.writeInt(h);
			i.write(new byte[] {8, 2, 0, 0, 0});
			chunk(d, "IHDR", ihdr.toByteArray());
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** A buffered reader of request lines and bodies that can hand over what it has read ahead. */
	private static class In {
		private final InputStream in;
		private final byte[] buf = new byte[8192];
		private int pos, len;

		In(InputStream in) {
			this.in = in;
		}

		private int read() throws IOException {
			if (pos == len) {
				len = in.read(buf);
				pos = 0;
				if (len <= 0) {
					len = 0;
					return -1;
				}
			}
			return buf[pos++] & 0xff;
		}

		String line() throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int c;
			while ((c = read()) != -1 && c != '\n') {
				if (c != '\r') {
					b.write(c);
				}
			}
			return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
		}

		byte[] bytes(int n) throws IOException {
			byte[] b = new byte[n];
			for (int i = 0; i < n; i++) {
				int c = read();
				if (c == -1) {
					throw new IOException("body cut short");
				}
				b[i] = (byte) c;
			}
			return b;
		}

		/** The body by Content-Length or chunked. */
		byte[] body(Map<String, String> h) throws IOException {
			if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				for (int n = Integer.parseInt(line().split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(line().split(";")[0].trim(), 16)) {
					b.write(bytes(n));
					line();
				}
				for (String l = line(); l != null && !l.isEmpty(); l = line()) {
					// trailers
				}
				return b.toByteArray();
			}
			return bytes(h.containsKey("content-length") ? Integer.parseInt(h.get("content-length")) : 0);
		}

		byte[] rest() {
			byte[] r = Arrays.copyOfRange(buf, pos, len);
			pos = len;
			return r;
		}
	}
}
