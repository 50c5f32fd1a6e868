package com.dorrevik.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * STAND-IN for the Dorrevik platform server, for tests and the demo start command only. It is not
 * the real server and keeps no data beyond a small in-memory state: a JDK HttpServer on the
 * loopback address, port 0, answering every URL that data.ServerUrlBuilder builds (the
 * "/lottery/" paths are served by {@link LotteryStub}). Every answer is computed from the
 * request's own values and that state; JSON keys are the Gson names of the classes in data/to.
 * Billing is never real: the pay page reports "未支付" unless a test calls setPaid(true).
 *
 * <pre>
 * Paths:  /sdk/init /sdk/login /sdk/logout /sdk/userinfo /sdk/role /sdk/member /sdk/pay
 *         /sdk/announcement /sdk/messages
 *         /download/{gamecenter.apk, upgrade.apk, ad.png, icon.png}   (generated in memory)
 *         /page/...    a plain HTML page naming its path (targets of menus and ads)
 *         /lottery/... LotteryStub
 *
 * Test API (all static, thread-safe):
 *   String start()                 starts once (later calls return the same base), sets the system
 *                                  property "dorrevik.server" to the base and returns it
 *   String baseUrl()               the base, e.g. "http://127.0.0.1:40123" (null before start)
 *   void reset()                   default state: users player1/pass1 and player2/pass2 (different
 *                                  nicknames, menus, drogue menus and messages), no tokens, one exit
 *                                  ad, no upgrade, unpaid, request log cleared
 *   void setNewestVersion(int v)   /sdk/init offers gameUpdateInfo when v > the request's
 *                                  version_code (0 = no upgrade)
 *   void setUpgradeDownload(int mode)   /download/upgrade.apk: 0 served whole, 1 answers 500,
 *                                  2 sends its headers and half the bytes, then waits for mode 0
 *   void setPaid(boolean paid)     the pay page reports "已支付"/"充值成功" instead of "未支付"
 *   void addMessage(String username, long id, int type, String name, String content,
 *                   String unreadNum)      adds a message (created now) to the user's list;
 *                                  unreadNum is sent as given (may be non-numeric)
 *   void clearMessages(String username)
 *   void addAd(int id, String title, String url, int triggerPoint, long lotteryId)
 *   void clearAds()                ads are sent by /sdk/init
 *   void addMenu(String username, int id, int action, String title, String url, int triggerPoint)
 *   void clearMenus(String username)   menus are sent by /sdk/login (trigger point 2: exit dialog)
 *   String userOf(String token)    username of a token issued at login, or null (for LotteryStub)
 *   String userCodeOf(String token)   umid, or mid when the user has no umid (UserIdentifiers), or null
 *   int requestCount(String path)  requests received on exactly this path since reset
 *   Map lastQuery(String path)     query parameters of the last such request, or null
 * </pre>
 */
public final class StubServer {
	private static final Object LOCK = new Object();
	private static final Gson GSON = new Gson();
	private static final String BAD_TOKEN = "登录已失效，请重新登录";
	/** zip entry time of the generated apks, so their bytes and MD5 are the same in every run */
	private static final long FIXED_TIME = 1700000000000L;

	private static HttpServer sServer;
	private static String sBase;

	private static final Map<String, User> USERS = new LinkedHashMap<String, User>();
	private static final Map<String, String> TOKENS = new HashMap<String, String>();
	private static final List<Map<String, Object>> ADS = new ArrayList<Map<String, Object>>();
	private static final Map<String, Integer> COUNTS = new HashMap<String, Integer>();
	private static final Map<String, Map<String, String>> LAST_QUERIES = new HashMap<String, Map<String, String>>();
	private static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();
	private static int sNewestVersion;
	private static int sUpgradeDownload;
	private static boolean sPaid;
	private static long sTokenSeq;

	static {
		FILES.put("gamecenter.apk", apk("com.dorrevik.gamecenter"));
		FILES.put("upgrade.apk", apk("com.dorrevik.upgrade"));
		FILES.put("ad.png", png(320, 160, 0x3366cc));
		FILES.put("icon.png", png(48, 48, 0xff9900));
		reset();
	}

	private StubServer() {
	}

	private static final class User {
		long mid;
		String umid;
		String username;
		String password;
		String nickname;
		String phone;
		int vip;
		/** each: id, action, title, path (url on the stub, "" for none), trigger_point */
		List<Object[]> menus = new ArrayList<Object[]>();
		/** each: id, type, title, path */
		List<Object[]> drogueMenus = new ArrayList<Object[]>();
		List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	}

	// ---------------------------------------------------------------- test API

	public static String start() throws IOException {
		synchronized (LOCK) {
			if (sServer == null) {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				server.createContext("/sdk/", logged(new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						handleSdk(exchange);
					}
				}));
				server.createContext("/download/", logged(new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						handleDownload(exchange);
					}
				}));
				server.createContext("/page/", logged(new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						String path = exchange.getRequestURI().getPath();
						send(exchange, 200, "text/html", page("页面 " + path, "<p>" + esc(path) + "</p>"));
					}
				}));
				server.createContext("/lottery/", logged(new LotteryStub()));
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				server.start();
				sServer = server;
				sBase = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
						+ server.getAddress().getPort();
			}
			System.setProperty("dorrevik.server", sBase);
			return sBase;
		}
	}

	public static String baseUrl() {
		synchronized (LOCK) {
			return sBase;
		}
	}

	public static void reset() {
		synchronized (LOCK) {
			USERS.clear();
			TOKENS.clear();
			ADS.clear();
			COUNTS.clear();
			LAST_QUERIES.clear();
			sNewestVersion = 0;
			sUpgradeDownload = 0;
			LOCK.notifyAll();
			sPaid = false;
			long now = System.currentTimeMillis();

			User u1 = new User();
			u1.mid = 10001;
			u1.umid = "u10001";
			u1.username = "player1";
			u1.password = "pass1";
			u1.nickname = "玩家一";
			u1.phone = "13800000001";
			u1.vip = 2;
			u1.menus.add(new Object[] { 101, 1, "礼包中心", "/page/gift", 3 });
			u1.menus.add(new Object[] { 102, 3, "帐号管理", "", 2 });
			u1.menus.add(new Object[] { 103, 1, "论坛", "/page/forum", 1 });
			u1.drogueMenus.add(new Object[] { 1, 8, "客服中心", "/page/service" });
			u1.drogueMenus.add(new Object[] { 2, 1, "实名认证", "/page/realname" });
			USERS.put(u1.username, u1);
			addMessage("player1", 1, 1, "系统消息", "欢迎来到游戏", "2", now - 60000);
			addMessage("player1", 2, 8888, "客服", "您的问题已回复", "1", now - 30000);

			User u2 = new User();
			u2.mid = 10002;
			u2.username = "player2";
			u2.password = "pass2";
			u2.nickname = "玩家二";
			u2.phone = "";
			u2.vip = 0;
			u2.menus.add(new Object[] { 201, 6, "我的消息", "", 2 });
			u2.menus.add(new Object[] { 202, 1, "活动", "/page/activity", 3 });
			u2.drogueMenus.add(new Object[] { 3, 8, "在线客服", "/page/service" });
			USERS.put(u2.username, u2);
			addMessage("player2", 3, 2, "活动消息", "新活动上线", "1", now - 20000);
			addMessage("player2", 4, 113, "系统通知", "维护完成", "3", now - 10000);

			addAd(1, "精品推荐", "/page/ad/1", 4, 0);
		}
	}

	public static void setNewestVersion(int versionCode) {
		synchronized (LOCK) {
			sNewestVersion = versionCode;
		}
	}

	public static void setUpgradeDownload(int mode) {
		synchronized (LOCK) {
			sUpgradeDownload = mode;
			LOCK.notifyAll();
		}
	}

	public static void setPaid(boolean paid) {
		synchronized (LOCK) {
			sPaid = paid;
		}
	}

	public static void addMessage(String username, long id, int type, String name, String content,
			String unreadNum) {
		addMessage(username, id, type, name, content, unreadNum, System.currentTimeMillis());
	}

	public static void clearMessages(String username) {
		synchronized (LOCK) {
			User user = USERS.get(username);
			if (user != null) {
				user.messages.clear();
			}
		}
	}

	/**
	 * @param url
	 *            a path on this server ("/page/...") or a full url; "" for none
	 */
	public static void addAd(int id, String title, String url, int triggerPoint, long lotteryId) {
		synchronized (LOCK) {
			Map<String, Object> ad = new LinkedHashMap<String, Object>();
			ad.put("id", id);
			ad.put("title", title);
			ad.put("url", url);
			ad.put("scheme_url", "");
			ad.put("trigger_point", triggerPoint);
			ad.put("lottery_id", lotteryId);
			ADS.add(ad);
		}
	}

	public static void clearAds() {
		synchronized (LOCK) {
			ADS.clear();
		}
	}

	/**
	 * @param url
	 *            a path on this server ("/page/...") or a full url; "" for none
	 */
	public static void addMenu(String username, int id, int action, String title, String url, int triggerPoint) {
		synchronized (LOCK) {
			USERS.get(username).menus.add(new Object[] { id, action, title, url, triggerPoint });
		}
	}

	public static void clearMenus(String username) {
		synchronized (LOCK) {
			USERS.get(username).menus.clear();
		}
	}

	public static String userOf(String token) {
		synchronized (LOCK) {
			return token == null ? null : TOKENS.get(token);
		}
	}

	public static String userCodeOf(String token) {
		synchronized (LOCK) {
			User user = userByToken(token);
			if (user == null) {
				return null;
			}
			return user.umid != null ? user.umid : Long.toString(user.mid);
		}
	}

	public static int requestCount(String path) {
		synchronized (LOCK) {
			Integer n = COUNTS.get(path);
			return n == null ? 0 : n;
		}
	}

	public static Map<String, String> lastQuery(String path) {
		synchronized (LOCK) {
			Map<String, String> q = LAST_QUERIES.get(path);
			return q == null ? null : new LinkedHashMap<String, String>(q);
		}
	}

	// ---------------------------------------------------------------- /sdk/

	private static void addMessage(String username, long id, int type, String name, String content,
			String unreadNum, long time) {
		synchronized (LOCK) {
			User user = USERS.get(username);
			if (user == null) {
				throw new IllegalArgumentException("no such user: " + username);
			}
			Map<String, Object> msg = new LinkedHashMap<String, Object>();
			msg.put("id", id);
			msg.put("name", name);
			msg.put("icon", "/download/icon.png");
			msg.put("latest_msg_content", content);
			msg.put("new_msg_num", unreadNum);
			msg.put("type", type);
			msg.put("latest_msg_time", time);
			user.messages.add(msg);
		}
	}

	private static void handleSdk(HttpExchange ex) throws IOException {
		Map<String, String> q = params(ex);
		String path = ex.getRequestURI().getPath();
		String base = base(ex);
		Object json = null;
		String html = null;
		synchronized (LOCK) {
			if (path.equals("/sdk/init")) {
				json = init(q, base);
			} else if (path.equals("/sdk/login")) {
				User user = USERS.get(q.get("username"));
				if (user == null || !user.password.equals(q.get("password"))) {
					json = result(2001, "用户名或密码错误");
				} else {
					String token = "tk" + (++sTokenSeq) + "-" + user.mid + "-"
							+ Integer.toHexString(new Random().nextInt());
					TOKENS.put(token, user.username);
					json = userJson(user, token, base);
				}
			} else if (path.equals("/sdk/logout")) {
				json = TOKENS.remove(q.get("token")) == null ? result(2001, BAD_TOKEN) : result(2000, "已退出登录");
			} else if (path.equals("/sdk/userinfo")) {
				User user = userByToken(q.get("token"));
				json = user == null ? result(2001, BAD_TOKEN) : userJson(user, q.get("token"), base);
			} else if (path.equals("/sdk/role")) {
				json = role(q);
			} else if (path.equals("/sdk/member")) {
				User user = userByToken(q.get("token"));
				if (user == null || !String.valueOf(user.mid).equals(q.get("mid"))) {
					html = page("用户中心", "<p>" + BAD_TOKEN + "</p>");
				} else {
					html = page("用户中心", "<p>昵称：" + esc(user.nickname) + "</p><p>帐号：" + esc(user.username)
							+ "</p><p>用户ID：" + user.mid + "</p>");
				}
			} else if (path.equals("/sdk/pay")) {
				html = pay(q);
			} else if (path.equals("/sdk/announcement")) {
				json = announcement(q);
			} else if (path.equals("/sdk/messages")) {
				json = messages(q, base);
			}
		}
		if (json != null) {
			send(ex, 200, "application/json", GSON.toJson(json));
		} else if (html != null) {
			send(ex, 200, "text/html", html);
		} else {
			send(ex, 404, "text/plain", "not found: " + path);
		}
	}

	private static Map<String, Object> init(Map<String, String> q, String base) {
		Map<String, Object> r = result(2000, "ok");
		List<Map<String, Object>> advs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ad : ADS) {
			Map<String, Object> a = new LinkedHashMap<String, Object>(ad);
			a.put("url", absolute(base, (String) ad.get("url")));
			a.put("pic", base + "/download/ad.png");
			advs.add(a);
		}
		r.put("advs", advs);
		List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		types.add(map("type_id", 1, "name", "系统消息"));
		types.add(map("type_id", 2, "name", "活动消息"));
		types.add(map("type_id", 113, "name", "通知"));
		types.add(map("type_id", 8888, "name", "客服消息"));
		r.put("msg_types", types);
		byte[] gc = FILES.get("gamecenter.apk");
		r.put("gc_url", base + "/download/gamecenter.apk");
		r.put("gc_md5", md5(gc));
		r.put("gc_file_size", String.valueOf(gc.length));
		if (sNewestVersion > toInt(q.get("version_code"))) {
			Map<String, Object> up = result(2000, "ok");
			up.put("version_code", String.valueOf(sNewestVersion));
			up.put("version_name", "1." + sNewestVersion);
			up.put("download_url", base + "/download/upgrade.apk");
			up.put("force", 0);
			up.put("msg", "新版本 1." + sNewestVersion);
			up.put("size", FILES.get("upgrade.apk").length);
			up.put("time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			r.put("gameUpdateInfo", up);
		}
		return r;
	}

	private static Map<String, Object> userJson(User user, String token, String base) {
		Map<String, Object> r = result(2000, "ok");
		r.put("mid", user.mid);
		if (user.umid != null) {
			r.put("umid", user.umid);
		}
		r.put("username", user.username);
		r.put("nickname", user.nickname);
		r.put("phone", user.phone);
		r.put("vip", user.vip);
		r.put("gender", "0");
		r.put("avatar", base + "/download/icon.png");
		r.put("access_token", token);
		r.put("expires_in", 7200);
		r.put("check_token_url", base + "/sdk/userinfo");
		List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
		for (Object[] m : user.menus) {
			menus.add(map("id", m[0], "action", m[1], "title", m[2], "long_title", m[2], "url",
					absolute(base, (String) m[3]), "pic", base + "/download/icon.png", "trigger_point", m[4]));
		}
		r.put("menus", menus);
		List<Map<String, Object>> drogue = new ArrayList<Map<String, Object>>();
		for (Object[] m : user.drogueMenus) {
			drogue.add(map("id", m[0], "type", m[1], "title", m[2], "url", absolute(base, (String) m[3]), "pic",
					base + "/download/icon.png"));
		}
		r.put("drogue_menus", drogue);
		return r;
	}

	private static Map<String, Object> role(Map<String, String> q) {
		if (userByToken(q.get("token")) == null) {
			return result(2001, BAD_TOKEN);
		}
		for (String key : new String[] { "role_id", "role_name", "server_id" }) {
			if (isEmpty(q.get(key))) {
				return result(2001, "缺少参数" + key);
			}
		}
		for (String key : new String[] { "role_ctime", "role_level_mtime" }) {
			try {
				Long.parseLong(q.get(key));
			} catch (NumberFormatException e) {
				return result(2001, key + "格式错误");
			}
		}
		return result(2000, "ok");
	}

	private static String pay(Map<String, String> q) {
		User user = userByToken(q.get("token"));
		if (user == null) {
			return page("支付", "<p>" + BAD_TOKEN + "</p>");
		}
		StringBuilder body = new StringBuilder();
		body.append("<p>帐号：").append(esc(user.username)).append("</p>");
		String[][] rows = { { "order_no", "订单号" }, { "trans_no", "游戏订单号" }, { "money", "金额" },
				{ "product_name", "商品" }, { "body", "描述" }, { "zone_id", "区服ID" }, { "zone_name", "区服" },
				{ "role_id", "角色ID" }, { "role_name", "角色" }, { "ext", "透传参数" } };
		for (String[] row : rows) {
			if (q.containsKey(row[0])) {
				body.append("<p>").append(row[1]).append("：<span id=\"").append(row[0]).append("\">")
						.append(esc(q.get(row[0]))).append("</span></p>");
			}
		}
		String status = sPaid ? "已支付" : "未支付";
		body.append("<p>状态：<span id=\"status\">").append(status).append("</span></p>");
		if (sPaid) {
			String result = GSON.toJson(map("status", status, "msg", "充值成功"));
			body.append("<script>window.dorrevik && dorrevik.onResult(").append(GSON.toJson(result))
					.append(");</script>");
		}
		body.append("<button onclick=\"dorrevik.closeDialog()\">返回游戏</button>");
		return page("支付", body.toString());
	}

	private static Map<String, Object> announcement(Map<String, String> q) {
		String zone = q.get("server_seq_num") == null ? "" : q.get("server_seq_num");
		long now = System.currentTimeMillis();
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		datas.add(map("objId", "ann-" + zone, "title", "开服公告", "contentTXT", zone, "contentHTML",
				"<p>" + esc(zone) + "服已开服</p>", "createTime", now, "startTime", now, "endTime",
				now + 86400000L, "businessCategory", 0));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("res", map("datas", datas));
		return r;
	}

	private static Map<String, Object> messages(Map<String, String> q, String base) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		User user = userByToken(q.get("token"));
		if (user == null) {
			r.put("resultCode", 2001);
			r.put("desc", BAD_TOKEN);
		} else {
			Set<String> types = new HashSet<String>();
			for (String t : (q.get("types") == null ? "" : q.get("types")).split(",")) {
				types.add(t.trim());
			}
			for (Map<String, Object> msg : user.messages) {
				if (types.contains(String.valueOf(msg.get("type")))) {
					Map<String, Object> m = new LinkedHashMap<String, Object>(msg);
					m.put("icon", base + msg.get("icon"));
					list.add(m);
				}
			}
			r.put("resultCode", 2000);
		}
		r.put("messages", list);
		return r;
	}

	// ---------------------------------------------------------------- /download/

	private static void handleDownload(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] data = FILES.get(path.substring("/download/".length()));
		if (data == null) {
			send(ex, 404, "text/plain", "not found: " + path);
			return;
		}
		int mode = path.equals("/download/upgrade.apk") ? upgradeDownload() : 0;
		if (mode == 1) {
			send(ex, 500, "text/plain", "server error");
			return;
		}
		String type = path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		int sent = 0;
		if (mode == 2) {
			sent = data.length / 2;
			out.write(data, 0, sent);
			out.flush();
			synchronized (LOCK) {
				while (sUpgradeDownload == 2) {
					try {
						LOCK.wait();
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}
		out.write(data, sent, data.length - sent);
		out.close();
	}

	private static int upgradeDownload() {
		synchronized (LOCK) {
			return sUpgradeDownload;
		}
	}

	/** A small real zip (an apk's container format) whose content depends on the package name. */
	private static byte[] apk(String packageName) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
			manifest.setTime(FIXED_TIME);
			zip.putNextEntry(manifest);
			zip.write(("<manifest package=\"" + packageName + "\"/>").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			ZipEntry dex = new ZipEntry("classes.dex");
			byte[] payload = new byte[200 * 1024];
			new Random(packageName.hashCode()).nextBytes(payload);
			dex.setTime(FIXED_TIME);
			dex.setMethod(ZipEntry.STORED);
			dex.setSize(payload.length);
			CRC32 crc = new CRC32();
			crc.update(payload);
			dex.setCrc(crc.getValue());
			zip.putNextEntry(dex);
			zip.write(payload);
			zip.closeEntry();
			zip.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int width, int height, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream deflate = new DeflaterOutputStream(raw, new Deflater());
			for (int y = 0; y < height; y++) {
				deflate.write(0);
				for (int x = 0; x < width; x++) {
					deflate.write(rgb >> 16 & 0xff);
					deflate.write(rgb >> 8 & 0xff);
					deflate.write(rgb & 0xff);
				}
			}
			deflate.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			byte[] ihdr = { (byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
					(byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 2, 0, 0,
					0 };
			chunk(out, "IHDR", ihdr);
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(out, data.length);
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16 & 0xff);
		out.write(v >>> 8 & 0xff);
		out.write(v & 0xff);
	}

	// ---------------------------------------------------------------- helpers

	/** Records each request (path and parameters) before handing it on. */
	private static HttpHandler logged(final HttpHandler handler) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				Map<String, String> q = query(exchange);
				synchronized (LOCK) {
					Integer n = COUNTS.get(path);
					COUNTS.put(path, n == null ? 1 : n + 1);
					LAST_QUERIES.put(path, q);
				}
				try {
					handler.handle(exchange);
				} finally {
					exchange.close();
				}
			}
		};
	}

	/** Query parameters plus form parameters of a urlencoded body, decoded as UTF-8. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
		}
		return q;
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), q);
		return q;
	}

	private static void parse(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** The base as the client addressed it (scheme + Host header). */
	private static String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		return host == null ? sBase : "http://" + host;
	}

	private static User userByToken(String token) {
		String username = token == null ? null : TOKENS.get(token);
		return username == null ? null : USERS.get(username);
	}

	private static String absolute(String base, String url) {
		return url == null || url.isEmpty() || url.contains("://") ? url : base + url;
	}

	private static Map<String, Object> result(long code, String desc) {
		return map("code", code, "desc", desc);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	private static int toInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>";
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
