// Stand-in for the app's own server, which can't be had: every endpoint the app calls (../shared/backend.md),
// on 127.0.0.1:8090 with the JDK's HttpServer and Gson. State is kept in memory, loaded at start from
// stubs/server/data.json (businesses, schools, community tree, the partner, the latest release); every
// answer is computed from that state and from what was posted before. GET /files/<name> serves stubs/server/files.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StubServer {
	static final String BASE = "http://127.0.0.1:8090", DIR = "stubs/server/";
	static StubServer instance;

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final JsonObject data;
	final Map<String, User> users = new LinkedHashMap<>();
	final List<Job> jobs = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	HttpServer http;

	static class User {
		String id, name, password, inschool = "", school = "", community = "", username = "", idnum = "", sex = "",
				education = "", address = "", phone = "", qq = "", email = "", wechat = "", selfintroduce = "", grade = "";
		int role, hourly;
		Job job; // the job applied for / worked on last
	}

	static class Job {
		String id, content, phone, meetadd, meettime, limittime;
		User partner;
		int hourly;
		boolean open = true;
		final List<User> people = new ArrayList<>(); // confirmed workers
	}

	static class Order {
		String id, businessId, money, phone, message, platform, valid = "2", time;
		User user;
		Job job;
	}

	/** A refused request: answered with code 200 and this msg. */
	static class No extends RuntimeException {
		No(String msg) { super(msg); }
	}

	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server cannot start: " + e, e);
			}
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on " + BASE);
		Thread.currentThread().join();
	}

	StubServer() throws IOException {
		data = gson.fromJson(Files.readString(new File(DIR + "data.json").toPath()), JsonObject.class);
		JsonObject p = data.getAsJsonObject("partner");
		User u = new User();
		u.id = "1";
		u.name = s(p, "name");
		u.password = s(p, "password");
		u.username = s(p, "username");
		u.phone = s(p, "phone");
		u.hourly = p.get("hourly").getAsInt();
		u.role = 301;
		users.put(u.id, u);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	static String s(JsonObject o, String k) {
		return o.get(k).getAsString();
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				File f = new File(DIR + "files", path.substring(7));
				if (path.substring(7).matches("[\\w.-]+") && f.isFile()) send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
				else send(ex, 404, "text/plain", "not found".getBytes());
				return;
			}
			Map<String, String> q = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), q);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
			JsonObject out;
			try {
				synchronized (this) {
					out = answer(path.substring(1), q);
				}
			} catch (No no) {
				out = new JsonObject();
				out.addProperty("code", 200);
				out.addProperty("msg", no.getMessage());
			}
			send(ex, 200, "application/json;charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static void parse(String s, Map<String, String> q) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
			q.put(k, "null".equals(v) ? "" : v.trim());
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	JsonObject ok(String msg, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 100);
		o.addProperty("msg", msg);
		if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
		return o;
	}

	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	// ---- look-ups ----

	User user(String id) {
		User u = users.get(id);
		if (u == null) throw new No("用户不存在");
		return u;
	}

	User partner(String id) {
		User u = user(id);
		if (u.role != 301) throw new No("没有权限");
		return u;
	}

	Job job(String id) {
		for (Job j : jobs) if (j.id.equals(id)) return j;
		throw new No("任务不存在");
	}

	Job currentJob(User partner) {
		for (int i = jobs.size() - 1; i >= 0; i--) if (jobs.get(i).open && (partner == null || jobs.get(i).partner == partner)) return jobs.get(i);
		return null;
	}

	User byName(String name) {
		for (User u : users.values()) if (u.name.equals(name)) return u;
		return null;
	}

	List<Order> orders(Predicate<Order> f) {
		return orders.stream().filter(f).collect(Collectors.toList());
	}

	static boolean biz(Order o, String b) {
		return b.isEmpty() || "0".equals(b) || b.equals(o.businessId);
	}

	/** Everyone confirmed on one of the partner's jobs, in order of confirmation. */
	Set<User> workers(User partner) {
		Set<User> s = new LinkedHashSet<>();
		for (Job j : jobs) if (j.partner == partner) s.addAll(j.people);
		return s;
	}

	static String today() {
		return LocalDate.now().toString();
	}

	static String display(User u) {
		return u.username.isEmpty() ? u.name : u.username;
	}

	static String roleText(User u, Job j) {
		if (u.job != j && j != null) return "休息中";
		return u.role == 103 ? "工作中" : u.role == 102 ? "申请中" : "休息中";
	}

	// ---- rows (keys = fields of com.norneno.entity) ----

	Map<String, Object> jobRow(Job j) {
		return row("job_id", j.id, "partner", display(j.partner), "content", j.content, "phone", j.phone, "meetadd", j.meetadd,
				"meettime", j.meettime, "limittime", j.limittime, "hourly", String.valueOf(j.hourly));
	}

	static Map<String, Object> orderRow(Order o) {
		return row("orderId", o.id, "userName", display(o.user), "phone", o.phone, "message", o.message, "valid", o.valid,
				"businessId", o.businessId, "money", o.money, "platform", o.platform, "time", o.time);
	}

	static List<Map<String, Object>> orderRows(List<Order> l) {
		return l.stream().map(StubServer::orderRow).collect(Collectors.toList());
	}

	Map<String, Object> personRow(User u, Job j, String businessId, User partner) {
		long n = orders(o -> o.user == u && o.job.partner == partner && biz(o, businessId)).size();
		return row("user_id", u.id, "name", display(u), "phone", u.phone, "role", roleText(u, j), "ordernum", String.valueOf(n));
	}

	/** ListforbusinessBean: one row a business, in the order of the business list. */
	List<Map<String, Object>> byBusiness(List<Order> l) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("businesses")) {
			String id = s(e.getAsJsonObject(), "id");
			long n = l.stream().filter(o -> o.businessId.equals(id)).count();
			if (n > 0) out.add(row("businessId", id, "name", s(e.getAsJsonObject(), "name"), "count", String.valueOf(n)));
		}
		return out;
	}

	/** Orders grouped by day, newest day first. */
	static TreeMap<String, List<Order>> byDay(List<Order> l) {
		TreeMap<String, List<Order>> m = new TreeMap<>(Comparator.reverseOrder());
		for (Order o : l) m.computeIfAbsent(o.time.substring(0, 10), k -> new ArrayList<>()).add(o);
		return m;
	}

	/** ListforbusinesstimeBean: one row a day. */
	static List<Map<String, Object>> dayRows(List<Order> l, String businessId) {
		List<Map<String, Object>> out = new ArrayList<>();
		byDay(l).forEach((d, os) -> out.add(row("businessId", businessId, "time", d, "count", String.valueOf(os.size()))));
		return out;
	}

	/** Pay: each valid order earns its job's hourly. */
	static int pay(List<Order> l) {
		return l.stream().filter(o -> "1".equals(o.valid)).mapToInt(o -> o.job.hourly).sum();
	}

	static Map<String, Object> figures(List<Order> l) {
		String d = today(), m = d.substring(0, 7);
		List<Order> month = l.stream().filter(o -> o.time.startsWith(m)).collect(Collectors.toList());
		return row("day", l.stream().filter(o -> o.time.startsWith(d)).count(), "month", month.size(), "salary", pay(month));
	}

	Map<String, Object> profile(User u) {
		long valid = orders(o -> o.user == u && "1".equals(o.valid)).size();
		return row("name", u.name, "username", u.username, "idnum", u.idnum, "sex", u.sex, "education", u.education,
				"address", u.address, "phone", u.phone, "qq", u.qq, "email", u.email, "wechat", u.wechat,
				"selfintroduce", u.selfintroduce, "grade", u.grade, "level", (int) Math.min(10, 1 + valid / 10), "inschool", u.inschool);
	}

	void setProfile(User u, Map<String, String> q) {
		u.phone = q.getOrDefault("phone", "");
		u.email = q.getOrDefault("email", "");
		u.qq = q.getOrDefault("QQ", "");
		u.wechat = q.getOrDefault("WeChat", "");
		u.selfintroduce = q.getOrDefault("selfintroduce", "");
		u.education = q.getOrDefault("education", "");
		u.sex = q.getOrDefault("sex", "");
		u.address = q.getOrDefault("address", "");
	}

	void setJob(Job j, Map<String, String> q) {
		j.content = q.getOrDefault("content", "");
		j.phone = q.getOrDefault("phone", "");
		j.meetadd = q.getOrDefault("meetadd", "");
		j.meettime = q.getOrDefault("meettime", "");
		j.limittime = q.getOrDefault("limittime", "");
	}

	// ---- endpoints ----

	JsonObject answer(String name, Map<String, String> q) {
		String uid = q.getOrDefault("user_id", ""), bid = q.getOrDefault("business_id", ""), time = q.getOrDefault("time", "");
		switch (name) {
		case "regist": {
			String n = q.getOrDefault("name", ""), pw = q.getOrDefault("password", "");
			if (n.isEmpty() || pw.isEmpty()) throw new No("帐号和密码不能是空");
			if (byName(n) != null) throw new No("该帐号已被注册");
			User u = new User();
			u.id = String.valueOf(users.size() + 1);
			u.name = n;
			u.password = pw;
			u.inschool = q.getOrDefault("inschool", "");
			u.school = q.getOrDefault("school", "");
			u.community = q.getOrDefault("community", "");
			u.role = 100;
			users.put(u.id, u);
			return ok("注册成功", row("userId", u.id, "role", u.role));
		}
		case "login": {
			User u = byName(q.getOrDefault("name", ""));
			if (u == null || !u.password.equals(q.getOrDefault("passwd", ""))) throw new No("帐号或密码错误");
			return ok("登录成功", row("userId", u.id, "role", u.role));
		}
		case "logout":
			return ok("已退出", null);
		case "pchangepassword":
		case "uchangepassword": {
			User u = user(uid);
			if (name.startsWith("p") != (u.role == 301)) throw new No("没有权限");
			if (!u.password.equals(q.getOrDefault("oldpassword", ""))) throw new No("原密码错误");
			if (q.getOrDefault("newpassword", "").isEmpty()) throw new No("新密码不能是空");
			u.password = q.get("newpassword");
			return ok("密码修改成功", null);
		}
		case "business":
			return ok("", data.get("businesses"));
		case "download_school": {
			JsonObject o = ok("", null);
			o.add("schools", data.get("schools"));
			return o;
		}
		case "download_school_community":
			return ok("", data.get("communities"));
		case "user_userprofile": {
			User u = user(q.getOrDefault("user", ""));
			if (u.role == 301) throw new No("没有权限");
			setProfile(u, q);
			u.username = q.getOrDefault("username", "");
			u.idnum = q.getOrDefault("IDnum", "");
			if (u.role == 100) u.role = 101;
			return ok("资料已保存", row("userId", u.id, "role", u.role));
		}
		case "changeprofile":
			setProfile(user(q.getOrDefault("user", "")), q);
			return ok("修改成功", null);
		case "showuserprofile":
			return ok("", profile(user(uid)));
		case "userprofilelist": {
			partner(uid);
			String n = q.getOrDefault("name", "");
			List<Map<String, Object>> l = new ArrayList<>();
			for (User u : users.values())
				if (u.role > 100 && u.role < 200 && (u.name.contains(n) || u.username.contains(n)))
					l.add(row("user_id", u.id, "name", u.name, "username", u.username, "phone", u.phone));
			JsonObject o = ok("", null);
			o.addProperty("count", l.size());
			o.add("userProfileListForms", gson.toJsonTree(l));
			return o;
		}
		case "user_role": {
			User u = user(uid);
			return ok("", row("userId", u.id, "role", u.role));
		}
		case "homepic": {
			JsonObject pics = data.getAsJsonObject("homepic");
			String role = q.getOrDefault("role", "");
			if (role.isEmpty() && users.containsKey(uid)) role = String.valueOf(users.get(uid).role);
			return ok("", BASE + "/files/" + s(pics, pics.has(role) ? role : "default"));
		}
		case "entryjob": {
			User p = partner(q.getOrDefault("partner", ""));
			Job j = new Job();
			j.id = String.valueOf(jobs.size() + 1);
			j.partner = p;
			j.hourly = p.hourly;
			setJob(j, q);
			jobs.add(j);
			return ok("任务发布成功", jobRow(j));
		}
		case "changejob": {
			Job j = job(q.getOrDefault("job_id", ""));
			if (j.partner != partner(q.getOrDefault("partner", ""))) throw new No("没有权限");
			setJob(j, q);
			return ok("任务修改成功", jobRow(j));
		}
		case "pendjob": {
			String jid = q.getOrDefault("job_id", "");
			Job j = jid.isEmpty() ? currentJob(partner(uid)) : job(jid);
			if (j == null || !j.open) throw new No("当前没有进行中的任务");
			if (j.partner != partner(uid)) throw new No("没有权限");
			j.open = false;
			for (User u : users.values()) if (u.job == j && u.role == 102) u.role = 101;
			return ok("任务已结束", null);
		}
		case "currentjob": {
			Job j = currentJob(partner(uid));
			if (j == null) throw new No("当前没有进行中的任务");
			return ok("", jobRow(j));
		}
		case "job_plist": {
			User p = partner(uid);
			List<Map<String, Object>> l = new ArrayList<>();
			for (int i = jobs.size() - 1; i >= 0; i--) if (jobs.get(i).partner == p) l.add(jobRow(jobs.get(i)));
			return ok("", l);
		}
		case "jobshow": {
			User u = user(uid);
			Job j = u.role == 101 ? currentJob(null) : u.role == 102 || u.role == 103 ? u.job : null;
			if (j == null) throw new No("暂时没有任务");
			return ok("", jobRow(j));
		}
		case "acceptjob": {
			User u = user(uid);
			Job j = job(q.getOrDefault("job_id", ""));
			if (u.role != 101) throw new No(u.role == 100 ? "请先完善资料" : "您已有任务");
			if (!j.open) throw new No("该任务已结束");
			u.job = j;
			u.role = 102;
			return ok("申请成功", row("userId", u.id, "role", u.role));
		}
		case "userlistforjob": {
			Job j = currentJob(partner(uid));
			List<Map<String, Object>> l = new ArrayList<>();
			if (j != null) for (User u : users.values()) if (u.job == j && u.role == 102) l.add(personRow(u, j, "0", j.partner));
			return ok("", l);
		}
		case "userlistacceptforjob": {
			Job j = job(q.getOrDefault("job_id", ""));
			return ok("", j.people.stream().map(u -> personRow(u, j, "0", j.partner)).collect(Collectors.toList()));
		}
		case "user_confirm": {
			User u = user(uid);
			if (!"2".equals(q.get("result"))) throw new No("参数错误");
			if (u.role != 102) throw new No("该用户没有申请任务");
			u.role = 103;
			if (!u.job.people.contains(u)) u.job.people.add(u);
			return ok("招聘成功", null);
		}
		case "job_endjob": {
			User u = user(uid);
			if (u.role != 102 && u.role != 103) throw new No("当前没有任务");
			u.role = 101;
			return ok("已结束工作", null);
		}
		case "ujbusinesslist": {
			User p = partner(uid);
			return ok("", workers(p).stream().map(u -> personRow(u, null, bid, p)).collect(Collectors.toList()));
		}
		case "entryorder": {
			User u = user(q.getOrDefault("userId", ""));
			if (u.role != 103 || u.job == null) throw new No("您当前没有工作中的任务");
			String b = q.getOrDefault("businessId", "");
			boolean known = false;
			for (JsonElement e : data.getAsJsonArray("businesses")) known |= s(e.getAsJsonObject(), "id").equals(b);
			if (!known) throw new No("请选择业务");
			Order o = new Order();
			o.id = String.valueOf(orders.size() + 1);
			o.user = u;
			o.job = u.job;
			o.businessId = b;
			o.money = q.getOrDefault("money", "");
			o.phone = q.getOrDefault("phone", "");
			o.message = q.getOrDefault("message", "");
			o.platform = q.getOrDefault("platform", "");
			o.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
			orders.add(o);
			return ok("录入成功", orderRow(o));
		}
		case "blist": {
			User u = user(uid);
			return ok("", orderRows(orders(o -> o.user == u && o.time.startsWith(today()) && biz(o, bid))));
		}
		case "order_ujlist": {
			User u = user(uid);
			return ok("", orderRows(orders(o -> o.user == u && u.job != null && o.job == u.job)));
		}
		case "currentjlist": {
			User p = partner(uid);
			return ok("", orderRows(orders(o -> o.job.partner == p && o.time.startsWith(today()) && biz(o, bid))));
		}
		case "ordervalid": {
			String v = q.getOrDefault("valid", "");
			if (!v.matches("[012]")) throw new No("参数错误");
			for (Order o : orders) if (o.id.equals(q.get("order_id"))) {
				o.valid = v;
				return ok("修改成功", orderRow(o));
			}
			throw new No("订单不存在");
		}
		case "onekey": {
			User u = user(uid);
			List<Order> l = orders(o -> o.user == u && o.time.startsWith(time) && biz(o, bid));
			l.forEach(o -> o.valid = "1");
			return ok("已确认" + l.size() + "单", null);
		}
		case "bmorderlist": {
			User u = user(uid);
			return ok("", orderRows(orders(o -> o.user == u && o.time.startsWith(time) && biz(o, bid))));
		}
		case "pbmorderlist": {
			User p = partner(uid);
			return ok("", orderRows(orders(o -> o.job.partner == p && o.time.startsWith(time) && biz(o, bid))));
		}
		case "homepage": {
			User u = user(uid);
			return ok("", figures(orders(o -> o.user == u)));
		}
		case "partnerhomepage": {
			User p = partner(uid);
			return ok("", figures(orders(o -> o.job.partner == p)));
		}
		case "jod_listforbusiness": {
			User u = user(uid);
			return ok("", byBusiness(orders(o -> o.user == u)));
		}
		case "listforbusinesstime": {
			User u = user(uid);
			return ok("", dayRows(orders(o -> o.user == u && biz(o, bid)), bid));
		}
		case "OperateAsTimeList": {
			User u = user(uid);
			return ok("", dayRows(orders(o -> o.user == u), "0"));
		}
		case "historicaldata": {
			User u = user(uid);
			List<Map<String, Object>> l = new ArrayList<>();
			byDay(orders(o -> o.user == u)).forEach((d, os) -> l.add(row("time", d, "count", String.valueOf(os.size()),
					"valid", String.valueOf(os.stream().filter(o -> "1".equals(o.valid)).count()), "salary", String.valueOf(pay(os)))));
			return ok("", l);
		}
		case "phistoricaldata": {
			User p = partner(uid);
			return ok("", dayRows(orders(o -> o.job.partner == p), "0"));
		}
		case "businesslistforpartner": {
			User p = partner(uid);
			return ok("", byBusiness(orders(o -> o.job.partner == p && o.time.startsWith(time))));
		}
		case "checkUpdata": {
			JsonObject r = data.getAsJsonObject("release");
			int have;
			try {
				have = Integer.parseInt(q.getOrDefault("versionNo", ""));
			} catch (NumberFormatException e) {
				have = 0;
			}
			File f = new File(DIR + "files", s(r, "file"));
			return ok("", row("update", have < r.get("code").getAsInt(), "version", s(r, "version"), "title", s(r, "title"),
					"text", s(r, "text"), "url", BASE + "/files/" + f.getName(), "total_size", f.length()));
		}
		default:
			throw new No("接口不存在: " + name);
		}
	}
}
