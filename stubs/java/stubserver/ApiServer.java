// A small replacement of the app's backend HTTP API (the server QinshengApi calls), written for this project.
// Data comes from a fresh copy of stubs/seed.json at each start and changes stay in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {

	private static final String[] PROFILE = {"realname", "company", "education", "professional", "intro", "provinceId", "cityId"};

	private final HttpServer server;
	private final JSONObject db;
	private final Map<String, byte[]> files = new HashMap<>();
	private final Random random = new Random();

	public static void main(String[] args) {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : seedPath());
		System.out.println("ApiServer listening on " + s.server.getAddress().getAddress().getHostAddress() + ":" + s.port());
	}

	/** Starts a server on a fresh copy of the seed (port 0 = any free port). */
	public static ApiServer start(int port) {
		return start(port, seedPath());
	}

	private static String seedPath() {
		return System.getProperty("stubserver.seed", "stubs/seed.json");
	}

	private static ApiServer start(int port, String seed) {
		try {
			byte[] text;
			if (Files.exists(Paths.get(seed))) text = Files.readAllBytes(Paths.get(seed));
			else try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
				if (in == null) throw new IOException("seed not found: " + seed);
				text = in.readAllBytes();
			}
			return new ApiServer(port, JSON.parseObject(new String(text, UTF_8)));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private ApiServer(int port, JSONObject db) throws IOException {
		this.db = db;
		JSONObject seedFiles = db.getJSONObject("files");
		if (seedFiles != null) for (String k : seedFiles.keySet()) files.put(k, seedFiles.getString(k).getBytes(UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The live store (the seed's tables), e.g. for a test to read a sent code or change the release. */
	public JSONObject store() {
		return db;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath(), ctype = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			Map<String, byte[]> parts = new HashMap<>();
			if (ctype != null && ctype.startsWith("multipart/form-data")) parts = multipart(body, ctype, p);
			else form(new String(body, UTF_8), p);
			Object out;
			synchronized (this) {
				out = route(ex.getRequestMethod() + " " + (path == null || path.isEmpty() ? "/" : path), p, parts);
			}
			if (out == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			else if (out instanceof byte[]) {
				String type = URLConnection.guessContentTypeFromName(path);
				send(ex, 200, type == null ? "application/octet-stream" : type, (byte[]) out);
			} else send(ex, 200, "application/json; charset=utf-8",
					JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static Map<String, byte[]> multipart(byte[] body, String ctype, Map<String, String> p) {
		Map<String, byte[]> parts = new HashMap<>();
		String b = "--" + ctype.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), s = new String(body, ISO_8859_1);
		Pattern name = Pattern.compile("\\bname=\"([^\"]*)\"");
		for (int i = s.indexOf(b), next; i >= 0 && (next = s.indexOf(b, i + b.length())) > 0; i = next) {
			String part = s.substring(i + b.length(), next);
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h);
			byte[] v = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(ISO_8859_1);
			Matcher m = name.matcher(head);
			if (!m.find()) continue;
			if (head.contains("filename=")) parts.put(m.group(1), v);
			else p.put(m.group(1), new String(v, UTF_8));
		}
		return parts;
	}

	// ---- store helpers

	private JSONArray table(String t) {
		JSONArray a = db.getJSONArray(t);
		if (a == null) db.put(t, a = new JSONArray());
		return a;
	}

	private List<JSONObject> where(String t, Object... kv) {
		List<JSONObject> r = new ArrayList<>();
		JSONArray a = table(t);
		next:
		for (int i = 0; i < a.size(); i++) {
			JSONObject x = a.getJSONObject(i);
			for (int k = 0; k < kv.length; k += 2) if (!s(x, (String) kv[k]).equals(String.valueOf(kv[k + 1]))) continue next;
			r.add(x);
		}
		return r;
	}

	private JSONObject find(String t, Object... kv) {
		List<JSONObject> r = where(t, kv);
		return r.isEmpty() ? null : r.get(0);
	}

	private JSONObject user(Object id) {
		return find("users", "id", id);
	}

	private int nextId(String t) {
		return where(t).stream().mapToInt(x -> x.getIntValue("id")).max().orElse(0) + 1;
	}

	private JSONObject insert(String t, JSONObject row) {
		if (!row.containsKey("id")) row.put("id", nextId(t));
		table(t).add(row);
		return row;
	}

	private void notice(JSONObject to, int type, String content, Object actionId, Object userType) {
		if (to != null) insert("notices", o("username", s(to, "username"), "type", type, "content", content, "actionId", String.valueOf(actionId),
				"applyId", "", "tempId", "1", "userType", userType, "isRead", 0, "created_at", now()));
	}

	private static String s(JSONObject o, String k) {
		Object v = o == null ? null : o.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	private static String unit(String v, String u) {
		return v.isEmpty() ? "" : v + u;
	}

	private static int i(Map<String, String> p, String k, int def) {
		try {
			return Integer.parseInt(p.get(k).trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static JSONObject o(Object... kv) {
		JSONObject r = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	private static JSONObject biz(int state, String message, Object data) {
		return o("state", state, "message", message, "data", data);
	}

	private static JSONObject page(List<?> rows, Map<String, String> p) {
		int n = Math.max(1, i(p, "pageNumber", 1)), size = i(p, "pageSize", 0);
		if (size <= 0) return biz(1, "", rows);
		int from = Math.min(rows.size(), (n - 1) * size);
		return biz(1, "", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
	}

	private static <T> List<T> sorted(List<JSONObject> rows, Comparator<JSONObject> c, Function<JSONObject, T> f) {
		return rows.stream().sorted(c).map(f).collect(Collectors.toList());
	}

	private static Comparator<JSONObject> desc(String k) {
		return Comparator.comparing((JSONObject x) -> s(x, k)).thenComparing(x -> x.getIntValue("id")).reversed();
	}

	private static Comparator<JSONObject> descNum(String k) {
		return Comparator.comparing((JSONObject x) -> x.getIntValue(k)).reversed();
	}

	private static final Comparator<JSONObject> BY_ID = Comparator.comparing(x -> x.getIntValue("id"));

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static int version(String v, int i) {
		String[] x = v.split("\\.");
		String d = i < x.length ? x[i].replaceAll("\\D", "") : "";
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}

	// ---- rows as the client's models read them

	private JSONObject userInfo(JSONObject u) {
		JSONObject r = o("id", s(u, "id"), "username", s(u, "username"), "pic", s(u, "pic"), "phone", s(u, "phone"), "yaoqingma", s(u, "yaoqingma"),
				"sex", u.getIntValue("sex"), "type", u.getIntValue("type"));
		for (String k : PROFILE) r.put(k, s(u, k));
		r.put("myFocus", String.valueOf(where("follows", "from", s(u, "id")).size()));
		r.put("myFriends", String.valueOf(where("follows", "to", s(u, "id")).size()));
		return r;
	}

	private int studyNum(JSONObject t) {
		return where("enrollments", "topicId", s(t, "id")).size();
	}

	private JSONObject topicRow(JSONObject t) {
		JSONObject te = user(t.get("teacherId"));
		return o("id", s(t, "id"), "courseTitle", s(t, "courseTitle"), "pic", s(te, "pic"), "realname", s(te, "realname"), "teachername", s(te, "realname"),
				"coursePrice", t.getIntValue("coursePrice"), "courseStudyNum", studyNum(t), "courseBuyNum", studyNum(t), "isDown", t.getBooleanValue("isDown"));
	}

	private JSONObject applyRow(JSONObject a) {
		JSONObject te = user(a.get("teacherId"));
		return o("id", s(a, "id"), "courseTitle", s(a, "applyTitle"), "pic", s(te, "pic"), "teachername", s(te, "realname"), "realname", s(te, "realname"),
				"coursePrice", a.getIntValue("coursePrice"), "coursePlayView", a.getIntValue("playView"), "courseBuyNum", a.getIntValue("playView"),
				"courseStudyNum", a.getIntValue("playView"), "isDown", a.getBooleanValue("isDown"));
	}

	private JSONObject commentRow(JSONObject c) {
		JSONObject a = user(c.get("userId")), t = user(c.get("toUserId"));
		// topic comments (kind 0) carry the login name in "username", course discussions the display name
		return o("id", s(c, "id"), "pic", s(a, "pic"), "username", c.getIntValue("kind") == 0 ? s(a, "username") : s(a, "realname"),
				"realname", s(a, "realname"), "fromUserId", s(c, "userId"), "toRealname", s(t, "realname"), "toUserName", s(t, "realname"),
				"likeNum", s(c, "likeNum"), "commentContent", s(c, "commentContent"), "created_at", s(c, "created_at"));
	}

	private JSONObject videoBean(JSONObject a) {
		JSONObject te = user(a.get("teacherId"));
		return o("id", a.getIntValue("id"), "applyId", s(a, "id"), "messageId", s(a, "messageId"), "userId", s(a, "studentId"), "student_id", s(a, "studentId"),
				"courseTitle", s(a, "applyTitle"), "teacherId", s(a, "teacherId"), "teacher_name", s(te, "realname"), "teacher_pic", s(te, "pic"),
				"teacher_company", s(te, "company"), "coursePic", s(a, "coursePic"), "orderSn", s(a, "orderSn"), "suitlevel", s(a, "suitlevel"),
				"score", s(a, "score"), "courseLowPath", s(a, "commentLow"), "courseMediumPath", s(a, "commentMedium"), "courseHighPath", s(a, "commentHigh"),
				"state", a.getIntValue("commentState") == 0 ? 0 : 1, "message", s(a, "message"), "created_at", s(a, "applyTime"), "updated_at", s(a, "updated_at"));
	}

	private JSONObject noticeRow(JSONObject n) {
		JSONObject a = n.getIntValue("type") == 0 && "0".equals(s(n, "tempId")) ? find("applies", "id", s(n, "applyId")) : null;
		return o("id", s(n, "id"), "type", n.getIntValue("type"), "content", s(n, "content"), "created_at", s(n, "created_at"), "isRead", n.getIntValue("isRead"),
				"actionId", s(n, "actionId"), "applyId", s(n, "applyId"), "tempId", s(n, "tempId"), "userType", n.getIntValue("userType"),
				"noPassCommentInfo", a == null ? null : videoBean(a));
	}

	private List<JSONObject> completed(Predicate<JSONObject> f) {
		return where("applies", "commentState", 3).stream().filter(a -> !a.getBooleanValue("isDown") && f.test(a)).collect(Collectors.toList());
	}

	private List<JSONObject> topics(Predicate<JSONObject> f) {
		return where("topics").stream().filter(t -> !t.getBooleanValue("isDown") && f.test(t)).collect(Collectors.toList());
	}

	private Object topicList(Map<String, String> p) {
		int type = i(p, "type", 1);
		Comparator<JSONObject> c = type == 2 ? desc("created_at") : type == 3 ? Comparator.comparing(this::studyNum).reversed() : BY_ID;
		return page(sorted(topics(t -> true), c, this::topicRow), p);
	}

	// ---- endpoints

	private Object route(String req, Map<String, String> p, Map<String, byte[]> parts) {
		switch (req) {
		case "POST /user/login": {
			// The login screen asks for the phone, which a phone change moves.
			JSONObject u = find("users", "phone", p.getOrDefault("username", ""));
			if (u == null || !s(u, "password").equals(p.get("password"))) return o("state", 0, "message", "用户名或密码错误");
			if (!s(u, "type").equals(p.get("type"))) return o("state", 0, "message", "该账号不是老师账号");
			return o("state", 1, "uid", s(u, "id"), "message", "登录成功");
		}
		case "POST /index/getMessages": {
			String phone = p.getOrDefault("phone", ""), type = p.getOrDefault("type", "");
			boolean known = find("users", "phone", phone) != null;
			if (!phone.matches("\\d{11}") || known != (type.equals("2") || type.equals("3")))
				return o("type", false, "info", known ? "该手机号已被使用" : "该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			insert("captchas", o("phone", phone, "type", type, "code", code, "created_at", now()));
			System.out.println("ApiServer captcha for " + phone + ": " + code);
			return o("type", true, "info", code);
		}
		case "POST /user/findPsd": {
			JSONObject u = find("users", "phone", p.getOrDefault("phone", ""));
			if (u == null) return biz(0, "该手机号未注册", false);
			u.put("password", p.getOrDefault("password", ""));
			return biz(1, "密码修改成功", false);
		}
		case "POST /user/changePhone": {
			JSONObject u = user(p.get("uid")), other = find("users", "phone", p.getOrDefault("phone", ""));
			if (u == null) return biz(0, "用户不存在", false);
			if (other != null && other != u) return biz(0, "该手机号已被使用", false);
			u.put("phone", p.getOrDefault("phone", ""));
			return biz(1, "手机号修改成功", false);
		}
		case "POST /user/getUserInfo": {
			JSONObject u = user(p.get("uid"));
			return u == null ? biz(0, "用户不存在", false) : biz(1, "", userInfo(u));
		}
		case "POST /personCenter/getMessageNum":
			return biz(1, "", where("notices", "username", p.getOrDefault("username", ""), "isRead", 0).size());
		case "GET /user/getBanner": {
			List<JSONObject> b = where("banners");
			return biz(1, "", b.isEmpty() ? false : b);
		}
		case "POST /":
		case "POST /lessonSubject/getList":
			return topicList(p);
		case "POST /lessonSubject/getCommentList": {
			int type = i(p, "type", 1);
			Comparator<JSONObject> c = type == 2 ? desc("commentTime") : type == 3 ? descNum("playView") : BY_ID;
			return page(sorted(completed(a -> true), c, this::applyRow), p);
		}
		case "POST /user/search": {
			String q = p.getOrDefault("search", "").toLowerCase();
			if (i(p, "type", 2) == 1) return page(sorted(completed(a -> (s(a, "applyTitle") + "\n" + s(user(a.get("teacherId")), "realname")).toLowerCase().contains(q)),
					BY_ID, a -> {
						JSONObject te = user(a.get("teacherId"));
						return o("id", s(a, "id"), "title", s(a, "applyTitle"), "teacherName", s(te, "realname"), "teacherPic", s(te, "pic"),
								"price", a.getIntValue("coursePrice"), "countpeople", a.getIntValue("playView"));
					}), p);
			return page(sorted(topics(t -> (s(t, "courseTitle") + "\n" + s(user(t.get("teacherId")), "realname")).toLowerCase().contains(q)), BY_ID, t -> {
				JSONObject te = user(t.get("teacherId"));
				return o("id", s(t, "id"), "title", s(t, "courseTitle"), "teacherName", s(te, "realname"), "teacherPic", s(te, "pic"),
						"price", t.getIntValue("coursePrice"), "countpeople", studyNum(t));
			}), p);
		}
		case "POST /lessonSubject/getDataDownload": {
			List<JSONObject> m = sorted(where("materials", "topicId", p.getOrDefault("id", "")), BY_ID,
					x -> o("dataName", s(x, "dataName"), "dataPath", s(x, "dataPath")));
			return biz(1, "", m.isEmpty() ? false : m);
		}
		case "POST /personCenter/waitCommentList":
			return page(sorted(where("applies", "teacherId", p.getOrDefault("id", "")).stream().filter(a -> a.getIntValue("commentState") != 3)
					.collect(Collectors.toList()), desc("applyTime"), a -> o("applyId", s(a, "id"), "messageId", s(a, "messageId"), "applyTitle", s(a, "applyTitle"),
					"teacherName", s(user(a.get("teacherId")), "realname"), "userName", s(user(a.get("studentId")), "realname"), "applyTime", s(a, "applyTime"),
					"commentState", a.getIntValue("commentState"))), p);
		case "POST /personCenter/completeCommentList":
			return page(sorted(where("applies", "teacherId", p.getOrDefault("id", ""), "commentState", 3), desc("commentTime"),
					a -> o("commentId", s(a, "id"), "commentTitle", s(a, "applyTitle"), "teachername", s(user(a.get("teacherId")), "realname"),
							"username", s(user(a.get("studentId")), "realname"), "applyTime", s(a, "applyTime"), "commentTime", s(a, "commentTime"))), p);
		case "POST /lessonSubject/addCollect": {
			List<JSONObject> c = where("collections", "userId", p.getOrDefault("userId", ""), "courseId", p.getOrDefault("courseId", ""), "type", p.getOrDefault("type", "0"));
			if (!c.isEmpty()) {
				table("collections").removeIf(c::contains);
				return biz(1, "已取消收藏", false);
			}
			table("collections").add(o("userId", p.getOrDefault("userId", ""), "courseId", p.getOrDefault("courseId", ""), "type", i(p, "type", 0)));
			return biz(1, "收藏成功", false);
		}
		case "POST /lessonSubject/getCommentDetail": {
			JSONObject a = find("applies", "id", p.getOrDefault("id", "")), te = a == null ? null : user(a.get("teacherId"));
			if (a == null) return biz(0, "课程不存在", false);
			return biz(1, "", o("id", s(a, "id"), "courseTitle", s(a, "applyTitle"), "coursePrice", s(a, "coursePrice"), "courseDiscount", s(a, "courseDiscount"),
					"courseHighPath", s(a, "commentHigh"), "courseMediumPath", s(a, "commentMedium"), "courseLowPath", s(a, "commentLow"),
					"pic", s(te, "pic"), "company", s(te, "company"), "intro", s(te, "intro"), "coursePic", s(a, "coursePic"), "teacherId", s(a, "teacherId"),
					"courseIsDel", a.getBooleanValue("isDown") ? "1" : "0", "teachername", s(te, "realname"), "courseStatus", a.getIntValue("commentState"), "state", 1,
					"isCollection", find("collections", "userId", p.getOrDefault("userId", ""), "courseId", s(a, "id"), "type", 1) != null));
		}
		case "GET /lessonSubject/getNewComment":
			return biz(1, "", sorted(completed(a -> true), desc("commentTime"), this::applyRow).stream().limit(6).collect(Collectors.toList()));
		case "POST /comment/foucs": {
			JSONObject from = user(p.get("fromUserId")), to = user(p.get("toUserId"));
			List<JSONObject> e = where("follows", "from", s(from, "id"), "to", s(to, "id"));
			if (i(p, "action", 1) == 2) {
				table("follows").removeIf(e::contains);
				return biz(1, "已取消关注", false);
			}
			if (from == null || to == null || from == to) return biz(0, "关注失败", false);
			if (e.isEmpty()) {
				table("follows").add(o("from", s(from, "id"), "to", s(to, "id"), "created_at", now()));
				notice(to, 3, s(from, "realname") + "关注了您", s(from, "id"), from.getIntValue("type"));
			}
			return biz(1, "关注成功", false);
		}
		case "POST /comment/teacherHomePage": {
			JSONObject te = user(p.get("teacherID"));
			if (te == null) return biz(0, "老师不存在", false);
			return biz(1, "", o("id", s(te, "id"), "username", s(te, "username"), "realname", s(te, "realname"), "pic", s(te, "pic"), "company", s(te, "company"),
					"intro", s(te, "intro"), "video", completed(a -> s(a, "teacherId").equals(s(te, "id"))).size(), "fans", where("follows", "to", s(te, "id")).size(),
					"followed", find("follows", "from", p.getOrDefault("userID", ""), "to", s(te, "id")) == null ? 0 : 1));
		}
		case "POST /comment/studentHomePage": {
			JSONObject st = user(p.get("studentID"));
			if (st == null) return biz(0, "用户不存在", false);
			return biz(1, "", o("id", s(st, "id"), "username", s(st, "username"), "realname", s(st, "realname"), "pic", s(st, "pic"), "type", st.getIntValue("type"),
					"focus", where("follows", "from", s(st, "id")).size(), "friends", where("follows", "to", s(st, "id")).size(),
					"followed", find("follows", "from", p.getOrDefault("userID", ""), "to", s(st, "id")) == null ? 0 : 1));
		}
		case "POST /personCenter/getCourse":
			return page(sorted(topics(t -> find("enrollments", "userId", p.getOrDefault("userId", ""), "topicId", s(t, "id")) != null), BY_ID, this::topicRow), p);
		case "POST /personCenter/getCommentCourse":
		case "POST /lessonSubject/getMyCommentCourse":
			return page(sorted(completed(a -> s(a, "studentId").equals(p.get("userId"))), desc("commentTime"), a -> o("courseId", s(a, "id"),
					"userName", s(user(a.get("studentId")), "realname"), "teacherName", s(user(a.get("teacherId")), "realname"), "created_at", s(a, "applyTime"),
					"lastCheckTime", s(a, "commentTime"), "courseTitle", s(a, "applyTitle"), "coursePrice", a.getIntValue("coursePrice"),
					"courseDiscount", s(a, "courseDiscount"), "coursePlayView", s(a, "playView"), "pic", s(a, "coursePic"))), p);
		case "POST /comment/teacherCourse": {
			String tid = p.getOrDefault("teacherID", "");
			JSONObject te = user(tid);
			if (i(p, "type", 0) == 1) return page(sorted(completed(a -> s(a, "teacherId").equals(tid)), desc("commentTime"), a -> o("id", s(a, "id"),
					"pic", s(te, "pic"), "username", s(te, "realname"), "courseTitle", s(a, "applyTitle"), "coursePrice", a.getIntValue("coursePrice"),
					"studyNum", a.getIntValue("playView"))), p);
			return page(sorted(topics(t -> s(t, "teacherId").equals(tid)), BY_ID, t -> o("id", s(t, "id"), "pic", s(te, "pic"), "username", s(te, "realname"),
					"courseTitle", s(t, "courseTitle"), "coursePrice", t.getIntValue("coursePrice"), "studyNum", studyNum(t))), p);
		}
		case "POST /lessonSubject/getApplyDetail": {
			JSONObject a = find("applies", "id", p.getOrDefault("id", "")), st = a == null ? null : user(a.get("studentId"));
			if (a == null) return biz(0, "课程不存在", false);
			String[] sc = s(a, "score").split(",");
			JSONObject r = o("id", s(a, "id"), "courseTitle", s(a, "applyTitle"), "message", s(a, "message"), "username", s(st, "realname"),
					"type", st == null ? 0 : st.getIntValue("type"), "pic", s(st, "pic"), "courseLowPath", s(a, "low"), "courseMediumPath", s(a, "medium"),
					"courseHighPath", s(a, "high"), "created_at", s(a, "applyTime"), "coursePic", s(a, "coursePic"),
					"learnTime", s(st, "learnYear") + "年" + s(st, "learnMonth") + "个月", "pianoGrade", s(st, "pianoGrade"), "userId", s(a, "studentId"));
			String[] keys = {"aNum", "bNum", "cNum", "dNum"};
			for (int k = 0; k < 4; k++) r.put(keys[k], k < sc.length && sc[k].trim().matches("[\\d.]+") ? Float.parseFloat(sc[k].trim()) : 0f);
			return biz(1, "", r);
		}
		case "POST /personCenter/waitComment": {
			JSONObject a = find("applies", "id", p.getOrDefault("applyId", "")), st = a == null ? null : user(a.get("studentId"));
			if (a == null) return biz(0, "点评申请不存在", false);
			return biz(1, "", o("teacherId", s(a, "teacherId"), "userId", s(a, "studentId"), "orderSn", s(a, "orderSn"), "username", s(st, "realname"),
					"type", st == null ? 0 : st.getIntValue("type"), "applyTitle", s(a, "applyTitle"), "applyTime", s(a, "applyTime"), "message", s(a, "message"),
					"coursePic", s(a, "coursePic"), "learnYear", unit(s(st, "learnYear"), "年"), "learnMonth", unit(s(st, "learnMonth"), "个月"), "pianoGrade", s(st, "pianoGrade"),
					"pic", s(st, "pic"), "high", s(a, "high"), "medium", s(a, "medium"), "low", s(a, "low")));
		}
		case "POST /lessonSubject/getApplyComment":
			return page(sorted(where("comments", "kind", 1, "courseId", p.getOrDefault("id", "")), desc("created_at"), this::commentRow), p);
		case "POST /lessonSubject/getCommentInfo":
			return page(sorted(where("comments", "kind", 0, "courseId", p.getOrDefault("id", "")), desc("created_at"), this::commentRow), p);
		case "POST /personCenter/getCommentInfo": {
			JSONObject u = find("users", "username", p.getOrDefault("username", ""));
			return page(sorted(where("comments", "userId", u == null ? "-" : s(u, "id")), desc("created_at"), this::commentRow), p);
		}
		case "POST /lessonSubject/publishFeedBack":
			insert("feedbacks", o("courseId", p.get("courseId"), "courseType", i(p, "courseType", 0), "username", p.get("username"), "backContent", p.get("backContent"),
					"backType", p.get("backType"), "tel", p.get("tel"), "created_at", now()));
			return biz(1, "反馈成功", false);
		case "POST /lessonSubject/addLike": {
			JSONObject c = find("comments", "id", p.getOrDefault("id", ""), "kind", i(p, "type", 0));
			if (c == null) return biz(0, "评论不存在", false);
			if (find("likes", "userId", p.getOrDefault("userId", ""), "commentId", s(c, "id")) != null) return biz(0, "已赞过", false);
			table("likes").add(o("userId", p.getOrDefault("userId", ""), "commentId", s(c, "id"), "kind", c.getIntValue("kind")));
			c.put("likeNum", c.getIntValue("likeNum") + 1);
			return biz(1, "点赞成功", false);
		}
		case "POST /lessonSubject/publishComment": {
			JSONObject u = find("users", "username", p.getOrDefault("username", "")), t = find("topics", "id", p.getOrDefault("courseId", ""));
			if (u == null || t == null || p.getOrDefault("commentContent", "").trim().isEmpty()) return biz(0, "发布评论失败", false);
			boolean reply = !p.getOrDefault("parentId", "").isEmpty();
			JSONObject to = reply ? find("users", "username", p.getOrDefault("tousername", "")) : null;
			insert("comments", o("kind", 0, "courseId", s(t, "id"), "userId", s(u, "id"), "parentId", reply ? p.get("parentId") : "", "toUserId", s(to, "id"),
					"commentContent", p.get("commentContent"), "likeNum", 0, "created_at", now()));
			return biz(1, "评论成功", false);
		}
		case "POST /lessonSubject/publishCommentComment": {
			JSONObject u = user(p.get("fromUserId")), a = find("applies", "id", p.getOrDefault("courseId", ""));
			if (u == null || a == null || p.getOrDefault("commentContent", "").trim().isEmpty()) return biz(0, "发布评论失败", false);
			boolean reply = !p.getOrDefault("parentId", "").isEmpty();
			JSONObject to = reply ? user(p.get("toUserId")) : null;
			insert("comments", o("kind", 1, "courseId", s(a, "id"), "userId", s(u, "id"), "parentId", reply ? p.get("parentId") : "", "toUserId", s(to, "id"),
					"commentContent", p.get("commentContent"), "likeNum", 0, "created_at", now()));
			if (to != null && to != u) notice(to, 4, s(u, "realname") + "回复了您的评论", s(a, "id"), u.getIntValue("type"));
			for (String k : new String[]{"teacherId", "studentId"}) {
				JSONObject x = user(a.get(k));
				if (x != null && x != u && x != to) notice(x, 2, s(u, "realname") + "评论了《" + s(a, "applyTitle") + "》", s(a, "id"), u.getIntValue("type"));
			}
			return biz(1, "评论成功", false);
		}
		case "POST /personCenter/myFocus":
		case "POST /personCenter/myFriends": {
			boolean focus = req.endsWith("myFocus");
			return page(sorted(where("follows", focus ? "from" : "to", p.getOrDefault("id", "")), desc("created_at"), f -> {
				JSONObject u = user(f.get(focus ? "to" : "from"));
				return o("id", s(u, "id"), "type", u == null ? 0 : u.getIntValue("type"), "pic", s(u, "pic"), "username", s(u, "realname"), "company", s(u, "company"));
			}), p);
		}
		case "POST /personCenter/getCollectionInfo": {
			boolean topic = i(p, "type", 0) == 0;
			return page(sorted(where("collections", "userId", p.getOrDefault("userId", ""), "type", topic ? 0 : 1).stream()
					.map(c -> find(topic ? "topics" : "applies", "id", s(c, "courseId"))).filter(x -> x != null).collect(Collectors.toList()),
					BY_ID, topic ? this::topicRow : this::applyRow), p);
		}
		case "POST /user/complaint":
			insert("complaints", o("uid", p.get("uid"), "content", p.get("content"), "contact", p.get("contact"), "created_at", now()));
			return biz(1, "提交成功", false);
		case "POST /index/editHeadImg": {
			JSONObject u = user(p.get("uid"));
			byte[] img = parts.get("img");
			if (u == null || img == null || img.length == 0) return o("state", 0, "message", "上传失败");
			String path = "/uploads/avatar/" + s(u, "id") + "_" + System.currentTimeMillis() + ".png";
			files.put(path, img);
			u.put("pic", path);
			return o("state", 1, "filepath", path, "message", "上传成功");
		}
		case "POST /user/editUserInfo": {
			JSONObject u = user(p.get("uid"));
			if (u == null) return biz(0, "用户不存在", false);
			for (String k : PROFILE) if (p.containsKey(k)) u.put(k, p.get(k));
			if (p.containsKey("sex")) u.put("sex", i(p, "sex", 1));
			return biz(1, "修改成功", false);
		}
		case "GET /user/getProvince":
			return biz(1, "", sorted(where("provinces"), Comparator.comparing(x -> s(x, "code")), x -> o("code", s(x, "code"), "name", s(x, "name"))));
		case "POST /user/getCity":
			return biz(1, "", sorted(where("cities", "provinceCode", p.getOrDefault("provinceCode", "")), Comparator.comparing(x -> s(x, "code")),
					x -> o("code", s(x, "code"), "name", s(x, "name"))));
		case "POST /lessonSubject/getCatalogInfo": {
			String id = p.getOrDefault("id", "");
			boolean learned = find("enrollments", "userId", p.getOrDefault("userId", ""), "topicId", id) != null;
			return biz(1, "", sorted(where("chapters", "topicId", id), BY_ID, c -> {
				List<JSONObject> sec = new ArrayList<>();
				for (int k = 0; k < c.getJSONArray("sections").size(); k++) {
					JSONObject x = o();
					x.putAll(c.getJSONArray("sections").getJSONObject(k));
					x.put("id", s(x, "id"));
					x.put("isLearn", learned);
					sec.add(x);
				}
				return o("id", s(c, "id"), "title", s(c, "title"), "section", sec);
			}));
		}
		case "POST /lessonSubject/getDetail": {
			JSONObject t = find("topics", "id", p.getOrDefault("id", "")), te = t == null ? null : user(t.get("teacherId"));
			if (t == null) return biz(0, "专题不存在", false);
			return biz(1, "", o("id", s(t, "id"), "courseTitle", s(t, "courseTitle"), "coursePrice", t.getIntValue("coursePrice"), "pic", s(te, "pic"),
					"teacherId", s(t, "teacherId"), "teacherName", s(te, "realname"), "company", s(te, "company"), "courseIntro", s(t, "courseIntro"),
					"courseNotice", s(t, "courseNotice"), "coursePic", s(t, "coursePic"),
					"isCollection", find("collections", "userId", p.getOrDefault("userId", ""), "courseId", s(t, "id"), "type", 0) != null));
		}
		case "POST /personCenter/getNoticeInfo":
			return page(sorted(where("notices", "username", p.getOrDefault("username", "")), desc("created_at"), this::noticeRow), p);
		case "POST /comment/finishUploadComment": {
			JSONObject a = find("applies", "orderSn", p.getOrDefault("orderSn", ""));
			if (a == null) a = find("applies", "teacherId", p.getOrDefault("teacherId", ""), "studentId", p.getOrDefault("userId", ""), "applyTitle", p.getOrDefault("courseTitle", ""));
			if (a == null || a.getIntValue("commentState") == 3) return biz(0, "点评申请不存在或已点评", false);
			String file = p.getOrDefault("fileID", "");
			a.putAll(o("commentHigh", file, "commentMedium", file, "commentLow", file, "suitlevel", p.getOrDefault("suitlevel", ""),
					"score", p.getOrDefault("score", ""), "commentTime", now(), "updated_at", now(), "commentState", 3));
			JSONObject n = find("notices", "id", p.getOrDefault("messageId", ""));
			if (n != null) n.put("isRead", 1);
			notice(user(a.get("studentId")), 2, s(user(a.get("teacherId")), "realname") + "点评了您的《" + s(a, "applyTitle") + "》", s(a, "id"), 2);
			return biz(1, "点评上传成功", false);
		}
		case "POST /personCenter/getMyCommentVideo":
			return page(sorted(where("applies", "teacherId", p.getOrDefault("userId", "")).stream().filter(a -> a.getIntValue("commentState") < 2)
					.collect(Collectors.toList()), desc("updated_at"), this::videoBean), p);
		case "POST /release/getTeacherNewRelease": {
			JSONObject r = db.getJSONObject("release");
			String cur = p.getOrDefault("currentRelease", "");
			int d = 0;
			for (int k = 0; d == 0 && k < 4; k++) d = version(s(r, "version"), k) - version(cur, k);
			return d > 0 ? biz(1, "发现新版本", r) : biz(1, "已是最新版本", false);
		}
		case "POST /personCenter/changeRead":
		case "POST /personCenter/deleteNotice": {
			JSONObject n = find("notices", "id", p.getOrDefault("id", ""));
			if (n == null) return biz(0, "消息不存在", false);
			if (req.endsWith("changeRead")) n.put("isRead", 1);
			else table("notices").remove(n);
			return biz(1, req.endsWith("changeRead") ? "已读" : "删除成功", false);
		}
		case "POST /lessonSubject/deleteComment": {
			JSONObject c = find("comments", "id", p.getOrDefault("id", ""), "kind", i(p, "type", 1) - 1);
			if (c == null) return biz(0, "评论不存在", false);
			List<JSONObject> gone = where("comments", "parentId", s(c, "id"));
			gone.add(c);
			table("comments").removeIf(gone::contains);
			table("likes").removeIf(l -> gone.stream().anyMatch(x -> s(x, "id").equals(s((JSONObject) l, "commentId"))));
			return biz(1, "删除成功", false);
		}
		default:
			if (!req.startsWith("GET ")) return null;
			String path = req.substring(4);
			byte[] b = files.get(path);
			// The web document viewer is a page of its own, whatever file it is asked to show.
			return b != null ? b : path.equals("/pdf/web/viewer.html") ? "<!DOCTYPE html><html><title>viewer</title></html>".getBytes(UTF_8) : null;
		}
	}
}
