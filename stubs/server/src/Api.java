// Stand-in for the app's HTTP API (stubs/server): the in-memory store seeded from data/ and one
// handler per endpoint the app posts to. Replies use the app's envelope: success, message, payload.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

class Api {
	static final String BASE = "https://app.school-host.example/zsmm/";
	static final int PAGE = 15;
	static final String[] CATS = {"", "医院导引", "专家医生", "达人分享", "备孕指南", "孕期指导", "育儿喂养", "产后保健", "小班课堂",
			"", "宝贝学院轮播", "小班课堂轮播", "图文课堂轮播", "安心孕产", "精准营养", "宝宝健康", "产后保健"};

	static class U {
		long id, regType, hospitalId, state, babyGendar;
		String regId, password = "", nickName = "", mobile = "", birthday = "", img = "", pendingMobile, deviceId, otherTag = "", lastLogin, loginLotteryDay;
		boolean completeInfo, infoLottery;
		int lottery, lotteryAsks; // chances granted; addLottery requests the app sent
		Map<String, String> third = new HashMap<>();
		List<Map<String, Object>> babys = new ArrayList<>();
		Set<String> tags = new LinkedHashSet<>(), favors = new HashSet<>(), zans = new HashSet<>(), colls = new HashSet<>(), watched = new HashSet<>();
		List<String> collOrder = new ArrayList<>();
		Map<String, Long> scores = new HashMap<>();
	}

	final SecureRandom rnd = new SecureRandom();
	final List<Map<String, Object>> provinces = new ArrayList<>(), cities = new ArrayList<>(), districts = new ArrayList<>();
	final List<Map<String, String>> hospitals, lessons, questions, marquees, bombs, tags, commentTags, lecturers, resources, pubMarquees;
	final List<Map<String, Object>> comments = new ArrayList<>(), resQuestions = new ArrayList<>(), browses = new ArrayList<>(),
			questionLogs = new ArrayList<>(), watchLogs = new ArrayList<>(), suggestions = new ArrayList<>(), consultations = new ArrayList<>(), lotteryLog = new ArrayList<>();
	final List<U> users = new ArrayList<>();
	final Map<String, U> tokens = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
	long seq = 1000;

	Api(File dir) throws IOException {
		hospitals = load(dir, "hospitals.txt"); lessons = load(dir, "lessons.txt"); questions = load(dir, "questions.txt");
		marquees = load(dir, "marquees.txt"); bombs = load(dir, "bombboxes.txt"); tags = load(dir, "tags.txt");
		commentTags = load(dir, "commenttags.txt"); lecturers = load(dir, "lecturers.txt"); resources = load(dir, "resources.txt");
		pubMarquees = load(dir, "publicmarquees.txt");
		int pid = 0, cid = 0, did = 0;
		for (String line : lines(dir, "regions.txt")) {
			if (line.startsWith("  ")) for (String d : line.trim().split(","))
				districts.add(Json.o("id", ++did, "district_name", d, "cityId", cid));
			else if (line.startsWith(" ")) cities.add(Json.o("id", ++cid, "city_name", line.trim(), "provinceId", pid));
			else provinces.add(Json.o("id", ++pid, "province_name", line.trim()));
		}
		for (Map<String, String> c : load(dir, "comments.txt"))
			comments.add(Json.o("id", ++seq, "lessonId", c.get("lessonId"), "userId", 0L, "userName", c.get("userName"), "score", Double.parseDouble(c.get("score")),
					"time", c.get("time"), "content", c.get("content"), "tags", ids(c.get("tags")), "reply", c.get("reply")));
		for (Map<String, String> q : load(dir, "resquestions.txt"))
			resQuestions.add(Json.o("resourceId", q.get("resourceId"), "user_name", q.get("user_name"), "user_img", img("user"), "content", q.get("content"), "answer", q.get("answer")));
		reg();
	}

	Object call(String name, Map<String, String> p) {
		Function<Map<String, String>, Object> h = routes.get(name);
		if (h == null) return fail("没有这个接口: " + name);
		synchronized (this) { return h.apply(p); }
	}

	// ---------- helpers ----------
	static List<String> lines(File dir, String f) throws IOException {
		return Files.readAllLines(new File(dir, f).toPath(), StandardCharsets.UTF_8).stream()
				.filter(l -> !l.trim().isEmpty() && !l.startsWith("#")).collect(Collectors.toList());
	}

	static List<Map<String, String>> load(File dir, String f) throws IOException {
		List<String> ls = lines(dir, f);
		String[] head = ls.get(0).split("\\|");
		List<Map<String, String>> out = new ArrayList<>();
		for (String l : ls.subList(1, ls.size())) {
			String[] v = l.split("\\|", -1);
			Map<String, String> m = new LinkedHashMap<>();
			for (int i = 0; i < head.length; i++) m.put(head[i], i < v.length ? v[i] : "");
			out.add(m);
		}
		return out;
	}

	static List<String> ids(String s) {
		List<String> l = new ArrayList<>();
		if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
		return l;
	}

	static String img(String name) { return BASE + "img/" + name + ".png"; }
	static Map<String, Object> ok(Object... kv) { Map<String, Object> m = Json.o("success", true, "message", "操作成功"); m.putAll(Json.o(kv)); return m; }
	static Map<String, Object> fail(String msg) { return Json.o("success", false, "message", msg); }
	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
	static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }
	static long num(String s) { try { return s == null ? 0 : (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; } }
	static int ni(Map<String, String> m, String k) { return (int) num(m.get(k)); }
	static void inc(Map<String, String> m, String k, int d) { m.put(k, String.valueOf(Math.max(0, ni(m, k) + d))); }

	/** The first of the names that is present, non-empty and not the literal "null". */
	static String p(Map<String, String> p, String... names) {
		for (String n : names) { String v = p.get(n); if (v != null && !v.trim().isEmpty() && !v.trim().equals("null")) return v.trim(); }
		return null;
	}

	static long ms(String date) {
		for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy年MM月dd日"})
			try { SimpleDateFormat d = new SimpleDateFormat(f); d.setLenient(false); return d.parse(date).getTime(); } catch (Exception e) { /* next */ }
		throw new IllegalArgumentException(date);
	}

	U user(Map<String, String> p) { String t = p.get("token"); return t == null ? null : tokens.get(t); }
	static final Map<String, Object> NOLOGIN = fail("请先登录");

	static Map<String, String> find(List<Map<String, String>> l, String k, String v) {
		for (Map<String, String> m : l) if (m.get(k).equals(v)) return m;
		return null;
	}

	static boolean mobileOk(String m) { return m != null && m.matches("1\\d{10}"); }

	U byMobile(String m) { for (U u : users) if (!u.mobile.isEmpty() && u.mobile.equals(m)) return u; return null; }
	U byThird(String type, String id) { for (U u : users) if (id.equals(u.third.get(type))) return u; return null; }

	boolean codeOk(String mobile, String code) { return mobile != null && code != null && code.equals(codes.get(mobile)); }

	String newToken(U u) { String t = UUID.randomUUID().toString().replace("-", ""); tokens.put(t, u); return t; }

	Map<String, Object> userJson(U u) {
		return Json.o("id", u.id, "regId", u.regId, "password", u.password, "nickName", u.nickName, "mobile", u.mobile, "birthday", u.birthday,
				"regType", u.regType, "img", u.img, "hospitalId", u.hospitalId, "state", u.state, "babyGendar", u.babyGendar,
				"ifhavestate", u.state > 0 ? 1 : 0, "ifcompleteinfo", u.completeInfo ? 1 : 0, "otherTag", u.otherTag, "lottery", u.lottery, "deviceId", u.deviceId == null ? "" : u.deviceId);
	}

	/** Login reply: token, user, the previous login time and the babies (the app keeps the whole reply). */
	Map<String, Object> loginReply(U u, Map<String, String> q) {
		if (p(q, "deviceId") != null) u.deviceId = p(q, "deviceId");
		String prev = u.lastLogin == null ? "2000-01-01 00:00:00" : u.lastLogin;
		u.lastLogin = now();
		return ok("message", "登录成功", "token", newToken(u), "user", userJson(u), "lastLogin", prev, "babys", u.babys);
	}

	U newUser(String regId, long regType, Map<String, String> q) {
		U u = new U(); u.id = users.size() + 1; u.regId = regId; u.regType = regType; u.deviceId = p(q, "deviceId"); users.add(u); return u;
	}

	// ---------- models ----------
	Map<String, Object> hospitalJson(Map<String, String> h) {
		String city = h.get("city");
		if (!city.matches("(上海|北京|天津|重庆)市") && city.endsWith("市")) city = city.substring(0, city.length() - 1);
		return Json.o("id", num(h.get("id")), "name", h.get("name"), "province", h.get("province"), "city", city, "district", h.get("district"),
				"img", img("hospital_" + h.get("id")), "description", h.get("description"), "hosLevel", h.get("hosLevel"));
	}

	List<Object> qstList(String lessonId) {
		List<Object> l = new ArrayList<>(); int i = 0;
		for (Map<String, String> q : questions) if (q.get("lessonId").equals(lessonId))
			l.add(Json.o("id", num(lessonId) * 100 + (++i), "lessonId", num(lessonId), "title", q.get("title"), "options", Arrays.asList(q.get("options").split(";")),
					"answer", q.get("answer"), "analysis", q.get("analysis")));
		return l;
	}

	Map<String, String> question(String id) {
		long n = num(id); int i = 0; String lesson = String.valueOf(n / 100);
		for (Map<String, String> q : questions) if (q.get("lessonId").equals(lesson) && ++i == n % 100) return q;
		return null;
	}

	long commentCount(String lessonId) { return comments.stream().filter(c -> c.get("lessonId").equals(lessonId)).count(); }

	Map<String, Object> lessonJson(Map<String, String> l, U u) {
		String id = l.get("id");
		return Json.o("id", num(id), "name", l.get("name"), "img", img("lesson_" + id), "teacher", l.get("teacher"), "secondTag", l.get("secondTag"),
				"ownerType", num(l.get("ownerType")), "ownerId", num(l.get("ownerId")), "createdTime", l.get("createdTime"), "weekday", l.get("weekday"),
				"startTime", l.get("startTime"), "endTime", l.get("endTime"), "watchCount", num(l.get("watchCount")), "favorCount", num(l.get("favorCount")),
				"commentCount", commentCount(id), "score", u == null ? 0L : u.scores.getOrDefault(id, 0L), "qstList", qstList(id),
				"expertImg", img("expert_" + id), "expertDescription", l.get("expertDescription"), "applicablePeriod", l.get("periods"),
				"material", Json.o("id", num(id), "materialType", num(l.get("materialType")), "videoId", l.get("videoId"), "content", l.get("content"), "lecturerName", l.get("lecturerName")));
	}

	Map<String, Object> commentJson(Map<String, Object> c) {
		List<Object> tl = new ArrayList<>();
		for (Object t : (List<?>) c.get("tags")) { Map<String, String> ct = find(commentTags, "id", (String) t); if (ct != null) tl.add(tagJson(ct)); }
		String reply = (String) c.get("reply");
		return Json.o("id", c.get("id"), "lessonId", num((String) c.get("lessonId")), "userName", c.get("userName"), "userImg", img("user"), "score", c.get("score"),
				"time", c.get("time"), "content", c.get("content"), "delected", false, "tags", tl, "commentReply", reply == null || reply.isEmpty() ? null : Json.o("description", reply));
	}

	static Map<String, Object> tagJson(Map<String, String> t) { return Json.o("id", num(t.get("id")), "name", t.get("name"), "reward", Boolean.parseBoolean(t.get("reward"))); }

	/** The resource's lecturer; a shared video without one shows its author. */
	Map<String, String> lecturer(Map<String, String> r) {
		Map<String, String> l = find(lecturers, "id", r.get("lecturer_id"));
		return l != null ? l : Map.of("id", "0", "name", r.get("create_user_name"), "position", "达人", "description", r.get("create_user_name") + "的分享");
	}

	Map<String, Object> resourceJson(Map<String, String> r, U u) {
		String id = r.get("id"); Map<String, String> lec = lecturer(r);
		String upd = String.valueOf(ms(r.get("update_time")));
		return Json.o("id", id, "lecturer_id", r.get("lecturer_id"), "title", r.get("title"), "title2", r.get("title2"), "hospital_id", "0", "recommend", "0",
				"cat_name", CATS[ni(r, "cat_id")], "cat_id", r.get("cat_id"), "material_id", id, "top", "0", "collection_num", r.get("collection_num"),
				"zan_num", r.get("zan_num"), "view_num", r.get("view_num"), "update_time", upd, "create_time", upd, "lecturer_name", lec.get("name"),
				"lecturer_position", lec.get("position"), "img", img("resource_" + id), "create_user_img", img("user"),
				"create_user_name", r.get("create_user_name").isEmpty() ? "芝士妈妈" : r.get("create_user_name"), "create_user_id", "0",
				"if_watched", u != null && u.watched.contains(id), "recorder", recorder(r, u));
	}

	Map<String, Object> recorder(Map<String, String> r, U u) {
		String id = r.get("id");
		return Json.o("id", id, "user_id", u == null ? "0" : String.valueOf(u.id), "view_time", "0", "zan", u != null && u.zans.contains(id) ? "1" : "0",
				"collection", u != null && u.colls.contains(id) ? "1" : "0", "share", "0", "version", "1", "resource_id", id, "material_id", id);
	}

	Map<String, Object> meMaterial(Map<String, String> r) {
		String id = r.get("id"); int type = ni(r, "materialType");
		return Json.o("id", id, "materialType", type, "title", r.get("title"), "content", r.get("content"), "videoId", r.get("videoId"),
				"mp3_url", type == 3 ? BASE + "audio/" + id + ".wav" : "", "mp3_length", num(r.get("mp3_length")), "update_time", ms(r.get("update_time")));
	}

	List<Object> marqueeList(String category) {
		List<Object> l = new ArrayList<>();
		for (Map<String, String> m : pubMarquees) if (m.get("category").equals(category))
			l.add(Json.o("id", m.get("id"), "path", img("banner_" + m.get("id")), "resource_id", m.get("resource_id"), "title", m.get("title"), "cat_id", category));
		return l;
	}

	/** Slots of the updatePregnant body, in slot order: "new"/"update" set the slot, "delete" drops it. */
	List<Map<String, Object>> applyBabies(List<Map<String, Object>> old, Map<?, ?> slots) {
		List<Map<String, Object>> list = new ArrayList<>(old);
		Set<Integer> drop = new TreeSet<>(Comparator.reverseOrder());
		List<Integer> keys = new ArrayList<>();
		for (Object k : slots.keySet()) keys.add(Integer.parseInt(String.valueOf(k).trim()));
		Collections.sort(keys);
		for (int k : keys) {
			Map<?, ?> b = (Map<?, ?>) slots.get(String.valueOf(k));
			String action = String.valueOf(b.get("action"));
			if (action.equals("delete")) { if (k - 1 < list.size()) drop.add(k - 1); continue; }
			if (!action.equals("new") && !action.equals("update")) throw new IllegalArgumentException("action");
			Map<String, Object> baby = Json.o("sex", b.get("sex") == null ? 0L : ((Number) b.get("sex")).longValue(),
					"state", b.get("state") == null ? 1L : ((Number) b.get("state")).longValue());
			if (b.get("birthday") != null) { baby.put("birthday", ms((String) b.get("birthday"))); baby.put("birthday_value", b.get("birthday_value")); }
			if (b.get("prebirthday") != null) baby.put("prebirthday", ms((String) b.get("prebirthday")));
			if (k - 1 < list.size()) list.set(k - 1, baby); else list.add(baby);
		}
		for (int i : drop) list.remove(i);
		return list;
	}

	/** Shared by updateUserInfo and modifyUser: every profile field that is sent is stored. */
	Object profile(Map<String, String> q) {
		U u = user(q); if (u == null) return NOLOGIN;
		String nick = p(q, "nickName", "nickname");
		if (nick != null) { if (nick.length() > 20) return fail("昵称不能超过20个字"); u.nickName = nick; }
		String st = p(q, "state");
		if (st != null && num(st) > 0) { u.state = num(st); if (u.state == 3 || u.state == 4) u.completeInfo = true; }
		String bd = p(q, "birthday");
		if (bd != null) {
			try { ms(bd); } catch (IllegalArgumentException e) { return fail("日期格式不正确"); }
			u.birthday = bd; if (u.state == 1 || u.state == 2) u.completeInfo = true;
		}
		String g = p(q, "babyGendar"); if (g != null && num(g) > 0) u.babyGendar = num(g);
		String im = p(q, "img"); if (im != null) u.img = im;
		String h = p(q, "hospitalId");
		if (h != null && num(h) > 0) { if (find(hospitals, "id", String.valueOf(num(h))) == null) return fail("医院不存在"); u.hospitalId = num(h); }
		String mobile = q.get("mobile");
		if (mobile != null) {
			mobile = mobile.trim();
			if (mobile.isEmpty()) { if (u.pendingMobile != null) u.pendingMobile = null; else u.mobile = ""; } // a failed bind drops only the pending number
			else if (!mobile.equals(u.mobile)) {
				if (!mobileOk(mobile)) return fail("手机号格式不正确");
				U other = byMobile(mobile);
				if (other != null && other != u) return fail("手机号已绑定");
				u.pendingMobile = mobile; // bound by the login with the SMS code that follows
			}
		}
		return ok("message", "修改成功", "user", userJson(u));
	}

	Object lottery(U u, String kind) {
		if (kind.equals("login")) {
			if (today().equals(u.loginLotteryDay)) return fail("今天已获得登录抽奖机会");
			u.loginLotteryDay = today();
		} else {
			if (u.infoLottery) return fail("已获得完善资料抽奖机会");
			u.infoLottery = true;
		}
		u.lottery++;
		lotteryLog.add(Json.o("userId", u.id, "type", kind, "time", now()));
		return ok("message", "获得一次抽奖机会", "totalLottery", u.lottery, "data", Json.o("totalLottery", u.lottery, "type", kind));
	}

	List<Map<String, String>> sortedLessons(Comparator<Map<String, String>> c) { List<Map<String, String>> l = new ArrayList<>(lessons); l.sort(c); return l; }

	// ---------- routes ----------
	void reg() {
		routes.put("stub/sms", q -> { String c = codes.get(q.get("mobile")); return c == null ? fail("没有发给这个号码的验证码") : Json.o("success", true, "code", c); });

		routes.put("stub/state", q -> {
			U u = user(q); if (u == null) return fail("没有这个用户");
			BiFunction<List<Map<String, Object>>, String, List<Object>> mine = (l, k) -> l.stream().filter(m -> u.id == ((Number) m.getOrDefault(k, -1L)).longValue()).collect(Collectors.toList());
			return ok("user", userJson(u), "deviceId", u.deviceId, "pendingMobile", u.pendingMobile, "babys", u.babys, "tags", new ArrayList<>(u.tags), "favors", new TreeSet<>(u.favors),
					"zans", new TreeSet<>(u.zans), "collections", u.collOrder, "watched", new TreeSet<>(u.watched), "scores", u.scores, "lottery", u.lottery,
					"lotteryAsks", u.lotteryAsks, "lotteries", mine.apply(lotteryLog, "userId"), "suggestions", mine.apply(suggestions, "userId"), "consultations", mine.apply(consultations, "userId"),
					"questions", mine.apply(resQuestions, "userId"), "comments", mine.apply(comments, "userId"), "watchLogs", mine.apply(watchLogs, "userId"),
					"questionLogs", mine.apply(questionLogs, "userId"), "browses", mine.apply(browses, "userId"));
		});

		Function<Map<String, String>, Object> getCode = q -> {
			String m = p(q, "mobile"), type = p(q, "type");
			if (!mobileOk(m)) return fail("手机号格式不正确");
			if (type == null && byMobile(m) != null) return fail("该手机号已注册");
			if ("1".equals(type) && byMobile(m) == null) return fail("该手机号未注册");
			if ("2".equals(type) && byMobile(m) != null) return fail("手机号已绑定");
			String code = String.format("%06d", rnd.nextInt(1000000));
			codes.put(m, code);
			System.out.println("SMS to " + m + ": " + code);
			return ok("message", "验证码已发送");
		};
		routes.put("getCode_Pregnant_School", getCode);
		routes.put("getCode_Pregnant_School_Type", getCode);

		routes.put("register", q -> {
			String id = p(q, "id"), type = p(q, "type");
			if (id == null || type == null) return fail("参数不完整");
			if (type.equals("1")) {
				String m = p(q, "mobile");
				if (!mobileOk(m)) return fail("手机号格式不正确");
				if (byMobile(m) != null) return fail("该手机号已注册");
				if (!codeOk(m, p(q, "code"))) return fail("验证码错误");
				codes.remove(m);
				U u = newUser(m, 1, q); u.mobile = m;
				return ok("message", "注册成功", "token", newToken(u), "user", userJson(u));
			}
			if (!type.matches("[235]")) return fail("不支持的注册方式");
			if (byThird(type, id) != null) return fail("该账号已注册");
			U u = newUser(id, num(type), q); u.third.put(type, id);
			return ok("message", "注册成功", "token", newToken(u), "user", userJson(u));
		});

		routes.put("login", q -> {
			String id = p(q, "id"), type = p(q, "type");
			if (id == null || type == null) return fail("参数不完整");
			if (type.equals("1")) {
				String m = p(q, "mobile");
				if (!mobileOk(m)) return fail("手机号格式不正确");
				if (!codeOk(m, p(q, "code"))) return fail("验证码错误");
				U u = byMobile(m);
				if (u == null) for (U x : users) if (m.equals(x.pendingMobile) && x.regId.equals(id)) { u = x; u.mobile = m; u.pendingMobile = null; }
				if (u == null) return fail("该手机号未注册");
				codes.remove(m);
				return loginReply(u, q);
			}
			U u = byThird(type, id);
			return u == null ? fail("用户不存在") : loginReply(u, q);
		});

		routes.put("updateUserInfo", q -> profile(q));
		routes.put("modifyUser", q -> profile(q));

		routes.put("getUserInfo", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			return ok("user", userJson(u), "babys", u.babys, "tags", new ArrayList<>(u.tags));
		});

		routes.put("updatePregnant", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			String info = p(q, "babyinfo");
			if (info == null) return fail("没有宝宝信息");
			try {
				List<Map<String, Object>> list = applyBabies(u.babys, (Map<?, ?>) Json.read(info));
				u.babys = list;
				for (Map<String, Object> x : list) {
					if (u.state == 1 && x.get("prebirthday") != null) u.birthday = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date((Long) x.get("prebirthday")));
					if (u.state == 2 && x.get("birthday") != null) u.birthday = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date((Long) x.get("birthday")));
				}
				u.completeInfo = true;
				return ok("message", "保存成功", "babys", list);
			} catch (RuntimeException e) { return fail("宝宝信息格式不正确"); }
		});

		routes.put("queryAllTags", q -> {
			U u = user(q); List<Object> l = new ArrayList<>();
			for (Map<String, String> t : tags) l.add(Json.o("id", num(t.get("id")), "name", t.get("name"), "ifbind", u != null && u.tags.contains(t.get("id"))));
			return ok("tag_list", l);
		});
		routes.put("bindTags", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			List<String> ids = ids(p(q, "tag_ids"));
			for (String i : ids) if (find(tags, "id", i) == null) return fail("标签不存在: " + i);
			u.tags.clear(); u.tags.addAll(ids);
			String other = p(q, "other_tag");
			u.otherTag = other == null ? "" : other;
			return ok("message", "提交成功", "tag_ids", ids, "other_tag", u.otherTag);
		});

		routes.put("getProvinceList", q -> ok("data", provinces));
		routes.put("getCityList", q -> {
			long pid = num(p(q, "provinceId"));
			return ok("data", cities.stream().filter(c -> ((Number) c.get("provinceId")).longValue() == pid).collect(Collectors.toList()));
		});
		routes.put("getDistrictList", q -> {
			long cid = num(p(q, "cityId"));
			return ok("data", districts.stream().filter(c -> ((Number) c.get("cityId")).longValue() == cid).collect(Collectors.toList()));
		});
		routes.put("findHospitalinDistrict", q -> {
			Map<String, Object> d = byId(districts, p(q, "districtId"));
			List<Object> l = new ArrayList<>();
			if (d != null) {
				Map<String, Object> c = byId(cities, String.valueOf(d.get("cityId"))), pr = byId(provinces, String.valueOf(c.get("provinceId")));
				for (Map<String, String> h : hospitals)
					if (h.get("district").equals(d.get("district_name")) && h.get("city").equals(c.get("city_name")) && h.get("province").equals(pr.get("province_name")) && !"1".equals(h.get("custom")))
						l.add(Json.o("id", num(h.get("id")), "name", h.get("name")));
			}
			return ok("data", l);
		});
		routes.put("bindUserWithHospital", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			String h = p(q, "hospitalId");
			Map<String, String> hos = h == null ? null : find(hospitals, "id", String.valueOf(num(h)));
			if (hos == null) return fail("医院不存在");
			u.hospitalId = num(h);
			return ok("message", "绑定成功", "data", hospitalJson(hos));
		});
		routes.put("addCustomHospital", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			String name = p(q, "hospital_name");
			if (name == null) return fail("请输入医院名称");
			Map<String, Object> pr = byId(provinces, p(q, "provinceId")), c = byId(cities, p(q, "cityId")), d = byId(districts, p(q, "districtId"));
			if (pr == null || c == null || d == null) return fail("请选择省市区");
			Map<String, String> h = new LinkedHashMap<>();
			h.put("id", String.valueOf(hospitals.size() + 1)); h.put("name", name); h.put("province", (String) pr.get("province_name"));
			h.put("city", (String) c.get("city_name")); h.put("district", (String) d.get("district_name")); h.put("hosLevel", ""); h.put("custom", "1");
			h.put("lessons", ""); h.put("description", "用户添加的医院"); h.put("userId", String.valueOf(u.id));
			hospitals.add(h);
			u.hospitalId = num(h.get("id"));
			return ok("message", "添加成功", "data", hospitalJson(h));
		});
		routes.put("queryProvincesWithHospital", q -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> pr : provinces) {
				String n = (String) pr.get("province_name");
				if (hospitals.stream().anyMatch(h -> h.get("province").equals(n) && !"1".equals(h.get("custom"))))
					l.add(Json.o("id", pr.get("id"), "province_name", n, "name", n.replace("省", "").replace("市", "")));
			}
			return ok("data", l);
		});
		routes.put("queryHospitalInProvince", q -> {
			String pr = p(q, "province");
			if (pr == null) return fail("请选择省份");
			String key = pr.replace("省", "").replace("市", "");
			List<Object> l = new ArrayList<>();
			for (Map<String, String> h : hospitals)
				if (h.get("province").replace("省", "").replace("市", "").equals(key) && !"1".equals(h.get("custom"))) l.add(hospitalJson(h));
			return ok("data", l);
		});

		// ----- hospital tab and lessons -----
		routes.put("queryHospitalDetail", q -> {
			U u = user(q);
			String id = p(q, "hospitalId");
			Map<String, String> h = id == null ? null : find(hospitals, "id", String.valueOf(num(id)));
			if (h == null) return fail("未绑定医院");
			Map<String, Object> d = hospitalJson(h);
			d.put("extLessonList", hospitalLessons(h, u));
			return ok("data", d);
		});
		routes.put("queryLessonInHospital", q -> {
			U u = user(q);
			String id = p(q, "hospitalId");
			Map<String, String> h = id == null ? null : find(hospitals, "id", String.valueOf(num(id)));
			if (h == null) return fail("未绑定医院");
			return ok("data", hospitalLessons(h, u));
		});
		routes.put("queryHospitalMarquee", q -> {
			String h = String.valueOf(num(p(q, "hospitalId")));
			List<Object> l = new ArrayList<>();
			for (Map<String, String> m : marquees) if (m.get("kind").equals("hospital") && m.get("hospitalId").equals(h)) {
				Map<String, String> les = find(lessons, "id", m.get("lessonId"));
				l.add(Json.o("id", num(m.get("id")), "hospitalId", num(h), "img", img("marquee_" + m.get("id")), "sequence", num(m.get("sequence")),
						"materialType", num(m.get("materialType")), "lessonId", num(m.get("lessonId")), "url", m.get("url"),
						"lessonName", les == null ? "" : les.get("name"), "teacher", les == null ? "" : les.get("teacher")));
			}
			return ok("data", l);
		});
		routes.put("queryQualityMarquee", q -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, String> m : marquees) if (m.get("kind").equals("quality"))
				l.add(Json.o("id", num(m.get("id")), "img", img("marquee_" + m.get("id")), "sequence", num(m.get("sequence")),
						"materialType", num(m.get("materialType")), "lessonId", num(m.get("lessonId")), "url", m.get("url")));
			return ok("data", l);
		});
		routes.put("queryQualityLesson", q -> {
			U u = user(q);
			long size = Math.max(1, num(p(q, "pageSize")) == 0 ? PAGE : num(p(q, "pageSize"))), page = Math.max(1, num(p(q, "pageNumber")));
			long type = num(p(q, "materialType"));
			Set<String> periods = new HashSet<>(ids(p(q, "applicablePeriod")));
			Comparator<Map<String, String>> c = "1".equals(p(q, "orderBy"))
					? Comparator.comparingLong((Map<String, String> l) -> -num(l.get("watchCount")))
					: Comparator.comparing((Map<String, String> l) -> l.get("createdTime")).reversed();
			List<Object> out = sortedLessons(c.thenComparingLong(l -> num(l.get("id")))).stream()
					.filter(l -> type == 0 || (type == 1 ? num(l.get("materialType")) == 1 : num(l.get("materialType")) != 1))
					.filter(l -> periods.isEmpty() || ids(l.get("periods")).stream().anyMatch(periods::contains))
					.skip((page - 1) * size).limit(size).map(l -> lessonJson(l, u)).collect(Collectors.toList());
			return ok("data", out);
		});
		routes.put("queryLessonDetail", q -> {
			Map<String, String> l = lesson(q);
			return l == null ? fail("课程不存在") : ok("data", lessonJson(l, user(q)));
		});
		routes.put("addLessonWatchCount", q -> {
			Map<String, String> l = lesson(q); if (l == null) return fail("课程不存在");
			inc(l, "watchCount", 1);
			return ok("watchCount", num(l.get("watchCount")));
		});
		routes.put("addVedioWatchLog", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			Map<String, String> l = lesson(q); if (l == null) return fail("课程不存在");
			watchLogs.add(Json.o("userId", u.id, "lessonId", l.get("id"), "time", now()));
			return ok("count", watchLogs.stream().filter(w -> w.get("userId").equals(u.id) && w.get("lessonId").equals(l.get("id"))).count());
		});
		routes.put("", q -> {
			U u = user(q);
			if (u != null) watchLogs.add(Json.o("userId", u.id, "lessonId", "", "time", now(), "kind", "play"));
			return ok();
		});
		routes.put("queryBombBoxForLesson", q -> {
			Map<String, String> l = lesson(q); if (l == null) return fail("课程不存在");
			List<Object> out = new ArrayList<>();
			for (Map<String, String> x : bombs) if (x.get("lessonId").equals(l.get("id")))
				out.add(Json.o("message", x.get("message"), "materialType", num(x.get("materialType")), "materialId", num(x.get("materialId")), "url", x.get("url")));
			return ok("data", out);
		});
		routes.put("queryLessonBrowse", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			Map<String, String> l = lesson(q); if (l == null) return fail("课程不存在");
			return ok("data", browses.stream().filter(x -> x.get("userId").equals(u.id) && x.get("lessonId").equals(l.get("id"))).collect(Collectors.toList()));
		});
		routes.put("createLessonBrowse", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			Map<String, String> l = lesson(q); if (l == null) return fail("课程不存在");
			Map<String, Object> rec = sitting(u, l.get("id"), "sum");
			rec.put("correct", num(p(q, "correct"))); rec.put("unCorrect", num(p(q, "unCorrect"))); rec.put("sum", num(p(q, "sum")));
			return ok("data", rec);
		});
		routes.put("createQuestionLog", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			Map<String, String> l = lesson(q); if (l == null) return fail("课程不存在");
			String qid = p(q, "questionId");
			Map<String, String> qs = qid == null ? null : question(qid);
			if (qs == null || !qs.get("lessonId").equals(l.get("id"))) return fail("题目不存在");
			String ans = p(q, "answer");
			boolean right = qs.get("answer").equalsIgnoreCase(ans);
			questionLogs.add(Json.o("userId", u.id, "lessonId", l.get("id"), "questionId", num(qid), "answer", ans, "right", right, "time", now()));
			return ok("data", Json.o("questionId", num(qid), "right", right, "answer", qs.get("answer")));
		});
		routes.put("modifyExamScore", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			Map<String, String> l = lesson(q); if (l == null) return fail("课程不存在");
			String sc = p(q, "score"); if (sc == null) return fail("缺少成绩");
			long score = num(sc);
			if (score < 0 || score > 100) return fail("成绩应在0到100之间");
			u.scores.put(l.get("id"), score);
			sitting(u, l.get("id"), "score").put("score", score);
			return ok("score", score);
		});

		// ----- favourites and comments -----
		routes.put("addFavor", q -> favor(q, true));
		routes.put("cancelFavor", q -> favor(q, false));
		routes.put("queryFavorForLesson", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			Map<String, String> l = lesson(q); if (l == null) return fail("课程不存在");
			return ok("favor", u.favors.contains(l.get("id")));
		});
		routes.put("queryCommentsForLesson", q -> {
			Map<String, String> l = lesson(q); if (l == null) return fail("课程不存在");
			long size = num(p(q, "pageSize")) <= 0 ? PAGE : num(p(q, "pageSize")), page = Math.max(1, num(p(q, "pageNumber")));
			List<Map<String, Object>> all = comments.stream().filter(c -> c.get("lessonId").equals(l.get("id")))
					.sorted(Comparator.comparing((Map<String, Object> c) -> (String) c.get("time")).reversed().thenComparing(c -> -(Long) c.get("id"))).collect(Collectors.toList());
			return ok("totalCount", (long) all.size(), "data", all.stream().skip((page - 1) * size).limit(size).map(this::commentJson).collect(Collectors.toList()));
		});
		routes.put("queryCommentsByLessonAndUser", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			Map<String, String> l = lesson(q); if (l == null) return fail("课程不存在");
			return ok("data", comments.stream().filter(c -> c.get("lessonId").equals(l.get("id")) && c.get("userId").equals(u.id)).map(this::commentJson).collect(Collectors.toList()));
		});
		routes.put("queryCommentTags", q -> ok("data", commentTags.stream().map(Api::tagJson).collect(Collectors.toList())));
		routes.put("createComments", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			Map<String, String> l = lesson(q); if (l == null) return fail("课程不存在");
			if (comments.stream().anyMatch(c -> c.get("lessonId").equals(l.get("id")) && c.get("userId").equals(u.id))) return fail("您已评价过该课程");
			List<String> tl = ids(p(q, "commentTags"));
			if (tl.isEmpty()) return fail("请选择标签");
			for (String t : tl) if (find(commentTags, "id", t) == null) return fail("标签不存在: " + t);
			double score;
			try { score = Double.parseDouble(p(q, "score")); } catch (RuntimeException e) { return fail("请评分"); }
			if (score < 1 || score > 5) return fail("评分应在1到5之间");
			String content = q.get("content") == null ? "" : q.get("content").trim();
			comments.add(Json.o("id", ++seq, "lessonId", l.get("id"), "userId", u.id, "userName", u.nickName.isEmpty() ? "芝士妈妈用户" : u.nickName, "score", score,
					"time", now(), "content", content, "tags", tl, "reply", ""));
			return ok("message", "添加评论成功");
		});
		routes.put("addSuggestion", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			String c = p(q, "content");
			if (c == null) return fail("内容不能为空");
			suggestions.add(Json.o("id", ++seq, "userId", u.id, "content", c, "time", now()));
			return ok("message", "提交成功", "data", Json.o("id", seq));
		});

		// ----- public resources -----
		routes.put("getPublicResourcelist", q -> {
			U u = user(q);
			String cat = String.valueOf(num(p(q, "cat_id")));
			// index counts the pages the list already holds; a refresh or a new sort sends 0
			long skip = num(p(q, "index")) * PAGE;
			Comparator<Map<String, String>> c = "2".equals(p(q, "orderby"))
					? Comparator.comparingLong((Map<String, String> r) -> -num(r.get("zan_num"))).thenComparing(r -> r.get("update_time"), Comparator.reverseOrder())
					: Comparator.comparing((Map<String, String> r) -> r.get("update_time"), Comparator.reverseOrder());
			return ok("list", resources.stream().filter(r -> r.get("cat_id").equals(cat)).sorted(c.thenComparingLong(r -> num(r.get("id"))))
					.skip(skip).limit(PAGE).map(r -> resourceJson(r, u)).collect(Collectors.toList()));
		});
		routes.put("getPublicMarquee", q -> ok("list", marqueeList(String.valueOf(num(p(q, "cat_id"))))));
		routes.put("getPublishResourceIndex", q -> {
			U u = user(q);
			BiFunction<String, Integer, List<Object>> top = (cat, n) -> resources.stream().filter(r -> r.get("cat_id").equals(cat))
					.sorted(Comparator.comparing((Map<String, String> r) -> r.get("update_time")).reversed()).limit(n).map(r -> (Object) resourceJson(r, u)).collect(Collectors.toList());
			return ok("hospitalguide", top.apply("1", 3), "doctorlist", top.apply("2", 3), "sharelist", top.apply("3", 3), "hospitalMarqueelist", marqueeList("9"));
		});
		routes.put("getPublishResourceDetail", q -> {
			U u = user(q);
			Map<String, String> r = resource(q); if (r == null) return fail("资源不存在");
			inc(r, "view_num", 1);
			if (u != null) u.watched.add(r.get("id"));
			Map<String, String> lec = lecturer(r);
			Map<String, Object> d = resourceJson(r, u);
			d.remove("recorder");
			d.put("update_time", ms(r.get("update_time")));
			d.put("meMaterial", meMaterial(r));
			d.put("lecturer", Json.o("id", lec.get("id"), "img", img("lecturer_" + lec.get("id")), "name", lec.get("name"), "position", lec.get("position"), "description", lec.get("description")));
			List<Object> qs = new ArrayList<>();
			for (Map<String, Object> x : resQuestions) if (x.get("resourceId").equals(r.get("id")))
				qs.add(Json.o("user_img", x.get("user_img"), "user_name", x.get("user_name"), "content", x.get("content"), "answer", x.get("answer")));
			return ok("data", d, "recorder", recorder(r, u), "questions", qs);
		});
		routes.put("addZan", q -> toggle(q, true));
		routes.put("addCollection", q -> toggle(q, false));
		routes.put("queryUserCollections", q -> {
			U u = user(q); List<Object> l = new ArrayList<>();
			if (u != null) for (int i = u.collOrder.size() - 1; i >= 0; i--) {
				Map<String, String> r = find(resources, "id", u.collOrder.get(i));
				Map<String, Object> j = resourceJson(r, u);
				j.put("cat_id", ni(r, "cat_id"));
				j.put("meMaterial", meMaterial(r));
				l.add(j);
			}
			return ok("collection_list", l);
		});
		routes.put("addQuestion", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			Map<String, String> r = resource(q); if (r == null) return fail("资源不存在");
			String c = p(q, "content");
			if (c == null) return fail("问题不能为空");
			resQuestions.add(Json.o("resourceId", r.get("id"), "user_name", u.nickName.isEmpty() ? "芝士妈妈用户" : u.nickName, "user_img", u.img.isEmpty() ? img("user") : u.img,
					"content", c, "answer", "", "userId", u.id, "time", now()));
			return ok("message", "提问成功");
		});
		routes.put("addConsulation", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			String c = p(q, "content");
			if (c == null) return fail("内容不能为空");
			Map<String, Object> x = Json.o("id", ++seq, "userId", u.id, "content", c, "time", now());
			consultations.add(x);
			return ok("message", "提交成功", "data", x);
		});

		// ----- lottery -----
		routes.put("addLottery", q -> {
			U u = user(q); if (u == null) return NOLOGIN;
			u.lotteryAsks++;
			String t = p(q, "type");
			if (t == null) return fail("缺少抽奖类型");
			if (t.equals("1")) return lottery(u, "login");
			if (t.equals("2")) return lottery(u, "info");
			return fail("不支持的抽奖类型");
		});
	}

	Map<String, Object> byId(List<Map<String, Object>> l, String id) {
		if (id == null) return null;
		for (Map<String, Object> m : l) if (String.valueOf(m.get("id")).equals(String.valueOf(num(id)))) return m;
		return null;
	}

	/** The test record of this sitting: the user's latest one for the lesson from the last 10 minutes that lacks key, else a new one. */
	Map<String, Object> sitting(U u, String lessonId, String key) {
		long t = System.currentTimeMillis();
		for (int i = browses.size() - 1; i >= 0; i--) {
			Map<String, Object> x = browses.get(i);
			if (x.get("userId").equals(u.id) && x.get("lessonId").equals(lessonId)) {
				if (!x.containsKey(key) && t - (Long) x.get("at") < 600000) return x;
				break;
			}
		}
		Map<String, Object> x = Json.o("id", ++seq, "userId", u.id, "lessonId", lessonId, "createdTime", now(), "at", t);
		browses.add(x);
		return x;
	}

	Map<String, String> lesson(Map<String, String> q) { String id = p(q, "lessonId"); return id == null ? null : find(lessons, "id", String.valueOf(num(id))); }
	Map<String, String> resource(Map<String, String> q) { String id = p(q, "id"); return id == null ? null : find(resources, "id", String.valueOf(num(id))); }

	List<Object> hospitalLessons(Map<String, String> h, U u) {
		List<Object> l = new ArrayList<>();
		for (String id : ids(h.get("lessons"))) { Map<String, String> x = find(lessons, "id", id); if (x != null) l.add(lessonJson(x, u)); }
		return l;
	}

	Object favor(Map<String, String> q, boolean add) {
		U u = user(q); if (u == null) return NOLOGIN;
		Map<String, String> l = lesson(q); if (l == null) return fail("课程不存在");
		String id = l.get("id");
		if (add == u.favors.contains(id)) return fail(add ? "已经收藏过了" : "还没有收藏");
		if (add) u.favors.add(id); else u.favors.remove(id);
		inc(l, "favorCount", add ? 1 : -1);
		return ok("message", add ? "收藏成功" : "取消收藏成功", "favor", add, "favorCount", num(l.get("favorCount")));
	}

	Object toggle(Map<String, String> q, boolean zan) {
		U u = user(q); if (u == null) return NOLOGIN;
		Map<String, String> r = resource(q); if (r == null) return fail("资源不存在");
		String id = r.get("id");
		Set<String> s = zan ? u.zans : u.colls;
		boolean on = !s.contains(id);
		if (on) s.add(id); else s.remove(id);
		if (!zan) { u.collOrder.remove(id); if (on) u.collOrder.add(id); }
		inc(r, zan ? "zan_num" : "collection_num", on ? 1 : -1);
		return ok(zan ? "zan" : "collection", on ? 1 : 0, zan ? "zan_num" : "collection_num", r.get(zan ? "zan_num" : "collection_num"));
	}
}
