package com.dorrevik.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the platform's lottery service (NOT the real service; tests and the demo only).
 * StubServer registers it on "/lottery/". It answers the URLs ServerUrlBuilder makes, from the
 * request's own query values (GET or POST alike), with the JSON field names of data/to/Lottery*TO:
 * <ul>
 * <li>/lottery/info?token&amp;lottery_id: LotteryTO (code 1, msg, data{lotteryInfo{style, rule,
 * productCount = points per draw (10), products[{id, name, pic}]}, rewardCount, records}).
 * rewardCount is 3 free draws less the user's draws.</li>
 * <li>/lottery/draw?token&amp;lottery_id&amp;user_code: LotteryRewardTO. Draws the lottery's
 * products in turn (round-robin: first draw = first product) and keeps a record per user_code,
 * data{record{id, productId, nickName, time}, product{name, iconUrl}, reward{id = record id, type},
 * sign}.</li>
 * <li>/lottery/receive?user_code&amp;token&amp;lottery_id&amp;reward_id&amp;sign: LotteryGetTO;
 * marks the record claimed when the record, user and sign match (code 1), else code 0.</li>
 * <li>/lottery/form, /lottery/redpacket (lottery_id, token, style, from, record_id, draw_id, type,
 * sign, user_code): HTML claim pages. Submitting (the same params plus submit=1) claims the record
 * and the answer page calls the web view bridge's getLotteryResult(true) (false on failure).</li>
 * <li>/lottery/history?token&amp;lottery_id: LotteryHistoryTO, the token's user's records, newest
 * first, data{items[{id, time (ms), name, status}]}; status NEED_ADDRESS (form types unclaimed),
 * NOT_SEND (other types unclaimed, or form types claimed), HAS_SEND (other types claimed).</li>
 * <li>/lottery/pic/&lt;lotteryId&gt;_&lt;productId&gt;.png: a small generated PNG (product pictures).</li>
 * </ul>
 * Users are those of StubServer: a token it did not issue at login, or a user_code that is not the
 * token's user (StubServer.userCodeOf), is answered with code 0. Records show the username as nickName.
 * Static test API:
 * <ul>
 * <li>{@link #reset()}: default state - lottery 1 (style 4, nine squares, {@code products(8)}) and
 * lottery 2 (style 2, wheel, {@code products(6)}), no draws or records. StubServer.reset() does not
 * call it.</li>
 * <li>{@link #addLottery(long, int, String, Product...)}: adds or replaces a lottery.</li>
 * <li>{@link #products(int)}: count products with ids 1..count, names "奖品N", type "VIRTUAL", each
 * with a picture.</li>
 * <li>{@link Product#Product(long, String, String, boolean)}: one product; type "REAL",
 * "Mobile_Data_Traffic" or "RED_PACKET" is claimed through a page, any other type directly;
 * picture false gives an empty pic.</li>
 * <li>{@link #setPicturesFail(boolean)}: true answers every product picture with 404; reset sets
 * it false.</li>
 * </ul>
 */
public final class LotteryStub implements HttpHandler {

	private static final int FREE_DRAWS = 3;
	private static final int POINTS_PER_DRAW = 10;
	private static final String BAD_TOKEN = "登录已失效，请重新登录";

	/**
	 * One product of a lottery.
	 */
	public static final class Product {
		public final long id;
		public final String name;
		public final String type;
		public final boolean picture;

		public Product(long id, String name, String type, boolean picture) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.picture = picture;
		}
	}

	private static final class Lottery {
		long id;
		int style;
		String rule;
		Product[] products;
		int next;
	}

	private static final class Record {
		long id;
		long lotteryId;
		String userCode;
		String nickName;
		Product product;
		String sign;
		long time;
		boolean claimed;
	}

	private static final Gson GSON = new Gson();
	private static final Random RANDOM = new Random();
	private static final Map<Long, Lottery> LOTTERIES = new HashMap<Long, Lottery>();
	private static final List<Record> RECORDS = new ArrayList<Record>();
	private static long sNextRecordId = 1;
	private static volatile boolean sPicturesFail;

	static {
		reset();
	}

	public static synchronized void reset() {
		LOTTERIES.clear();
		RECORDS.clear();
		sNextRecordId = 1;
		sPicturesFail = false;
		addLottery(1, 4, "<p>每天免费抽奖3次，之后每次消耗10积分。</p>", products(8));
		addLottery(2, 2, "<p>转动转盘赢取奖品，每天免费3次。</p>", products(6));
	}

	public static synchronized void addLottery(long lotteryId, int style, String rule, Product... products) {
		Lottery lottery = new Lottery();
		lottery.id = lotteryId;
		lottery.style = style;
		lottery.rule = rule;
		lottery.products = products.clone();
		LOTTERIES.put(lotteryId, lottery);
	}

	public static void setPicturesFail(boolean fail) {
		sPicturesFail = fail;
	}

	public static Product[] products(int count) {
		Product[] products = new Product[count];
		for (int i = 0; i < count; i++) {
			products[i] = new Product(i + 1, "奖品" + (i + 1), "VIRTUAL", true);
		}
		return products;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			drain(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
			if (path.startsWith("/lottery/pic/") && path.endsWith(".png") && !sPicturesFail) {
				String id = path.substring("/lottery/pic/".length(), path.length() - 4);
				send(exchange, 200, "image/png", StubServer.png(90, 90, id.hashCode() | 0x404040));
			} else if (path.equals("/lottery/info")) {
				json(exchange, info(q, base));
			} else if (path.equals("/lottery/draw")) {
				json(exchange, draw(q, base));
			} else if (path.equals("/lottery/receive")) {
				json(exchange, receive(q));
			} else if (path.equals("/lottery/form") || path.equals("/lottery/redpacket")) {
				send(exchange, 200, "text/html; charset=utf-8", page(path, q).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/lottery/history")) {
				json(exchange, history(q));
			} else {
				send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private static synchronized Map<String, Object> info(Map<String, String> q, String base) {
		String userCode = StubServer.userCodeOf(q.get("token"));
		if (userCode == null) {
			return answer(0, BAD_TOKEN, null);
		}
		Lottery lottery = LOTTERIES.get(toLong(q.get("lottery_id")));
		if (lottery == null) {
			return answer(0, "抽奖活动不存在", null);
		}
		List<Object> products = new ArrayList<Object>();
		for (Product product : lottery.products) {
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("id", product.id);
			p.put("name", product.name);
			p.put("pic", picUrl(base, lottery, product));
			products.add(p);
		}
		Map<String, Object> lotteryInfo = new LinkedHashMap<String, Object>();
		lotteryInfo.put("id", lottery.id);
		lotteryInfo.put("style", lottery.style);
		lotteryInfo.put("rule", lottery.rule);
		lotteryInfo.put("productCount", POINTS_PER_DRAW);
		lotteryInfo.put("products", products);
		List<Object> records = new ArrayList<Object>();
		for (int i = RECORDS.size() - 1; i >= 0 && records.size() < 20; i--) {
			if (RECORDS.get(i).lotteryId == lottery.id) {
				records.add(recordJson(RECORDS.get(i)));
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("lotteryInfo", lotteryInfo);
		data.put("rewardCount", Math.max(0, FREE_DRAWS - drawCount(lottery.id, userCode)));
		data.put("records", records);
		return answer(1, "成功", data);
	}

	private static synchronized Map<String, Object> draw(Map<String, String> q, String base) {
		String userCode = q.get("user_code");
		if (userCode == null || !userCode.equals(StubServer.userCodeOf(q.get("token")))) {
			return answer(0, BAD_TOKEN, null);
		}
		Lottery lottery = LOTTERIES.get(toLong(q.get("lottery_id")));
		if (lottery == null || lottery.products.length == 0) {
			return answer(0, "抽奖活动不存在", null);
		}
		Record record = new Record();
		record.id = sNextRecordId++;
		record.lotteryId = lottery.id;
		record.userCode = userCode;
		record.nickName = StubServer.userOf(q.get("token"));
		record.product = lottery.products[lottery.next];
		lottery.next = (lottery.next + 1) % lottery.products.length;
		record.sign = Long.toHexString(RANDOM.nextLong());
		record.time = System.currentTimeMillis();
		RECORDS.add(record);

		Map<String, Object> product = new LinkedHashMap<String, Object>();
		product.put("name", record.product.name);
		product.put("iconUrl", picUrl(base, lottery, record.product));
		Map<String, Object> reward = new LinkedHashMap<String, Object>();
		reward.put("id", record.id);
		reward.put("type", record.product.type);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("record", recordJson(record));
		data.put("product", product);
		data.put("reward", reward);
		data.put("sign", record.sign);
		return answer(1, "抽奖成功", data);
	}

	private static synchronized Map<String, Object> receive(Map<String, String> q) {
		Record record = findRecord(q.get("reward_id"), q);
		if (record == null) {
			return answer(0, "领奖信息有误", null);
		}
		if (record.claimed) {
			return answer(0, "奖品已领取", null);
		}
		record.claimed = true;
		return answer(1, "领取成功", recordJson(record));
	}

	private static synchronized Map<String, Object> history(Map<String, String> q) {
		String userCode = StubServer.userCodeOf(q.get("token"));
		if (userCode == null) {
			return answer(0, BAD_TOKEN, null);
		}
		long lotteryId = toLong(q.get("lottery_id"));
		List<Object> items = new ArrayList<Object>();
		for (int i = RECORDS.size() - 1; i >= 0; i--) {
			Record record = RECORDS.get(i);
			if (record.lotteryId == lotteryId && record.userCode.equals(userCode)) {
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("id", record.id);
				item.put("time", record.time);
				item.put("name", record.product.name);
				item.put("status", status(record));
				items.add(item);
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("items", items);
		return answer(1, "成功", data);
	}

	/**
	 * The claim pages. Without submit: the page for the prize; with submit=1: claims the record and
	 * reports the result to the web view bridge.
	 */
	private static synchronized String page(String path, Map<String, String> q) {
		boolean redPacket = path.equals("/lottery/redpacket");
		Record record = findRecord(q.get("record_id"), q);
		if (record == null) {
			return resultPage("领奖信息有误", false);
		}
		if (record.claimed) {
			return resultPage("奖品已领取", false);
		}
		boolean real = "REAL".equals(record.product.type);
		if ("1".equals(q.get("submit"))) {
			boolean complete = redPacket || !isEmpty(q.get("phone")) && (!real || !isEmpty(q.get("name")) && !isEmpty(q.get("address")));
			if (complete) {
				record.claimed = true;
				return resultPage("领取成功：" + escape(record.product.name), true);
			}
		}
		StringBuilder html = new StringBuilder(head(redPacket ? "领取红包" : "填写领奖信息"));
		html.append("<h3>").append(escape(record.product.name)).append("</h3>");
		if ("1".equals(q.get("submit"))) {
			html.append("<p style='color:red'>请填写完整信息</p>");
		}
		html.append("<form method='get' action='").append(path).append("'>");
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (!e.getKey().equals("submit") && !e.getKey().equals("name") && !e.getKey().equals("phone")
					&& !e.getKey().equals("address")) {
				html.append("<input type='hidden' name='").append(escape(e.getKey())).append("' value='")
						.append(escape(e.getValue())).append("'>");
			}
		}
		html.append("<input type='hidden' name='submit' value='1'>");
		if (!redPacket) {
			if (real) {
				html.append("<p>收货人 <input name='name'></p>");
			}
			html.append("<p>手机号 <input name='phone' type='tel'></p>");
			if (real) {
				html.append("<p>收货地址 <input name='address'></p>");
			}
		}
		html.append("<p><button type='submit'>").append(redPacket ? "领取红包" : "提交").append("</button></p></form>");
		html.append("<p><button type='button' onclick='report(false)'>放弃领取</button></p></body></html>");
		return html.toString();
	}

	private static String resultPage(String text, boolean ok) {
		return head("领奖结果") + "<p>" + text + "</p><script>report(" + ok + ");</script></body></html>";
	}

	/**
	 * report(ok) hands the result to whichever injected bridge object has getLotteryResult.
	 */
	private static String head(String title) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title><script>"
				+ "function report(ok){for(var k in window){try{var o=window[k];"
				+ "if(o&&o!==window&&typeof o.getLotteryResult==='function'){o.getLotteryResult(ok);return;}}catch(e){}}}"
				+ "</script></head><body>";
	}

	/**
	 * The record of id whose lottery, user (user_code and token) and sign match the request, or null.
	 */
	private static Record findRecord(String id, Map<String, String> q) {
		long recordId = toLong(id);
		for (Record record : RECORDS) {
			if (record.id == recordId) {
				boolean match = record.lotteryId == toLong(q.get("lottery_id")) && record.userCode.equals(q.get("user_code"))
						&& record.sign.equals(q.get("sign")) && record.userCode.equals(StubServer.userCodeOf(q.get("token")));
				return match ? record : null;
			}
		}
		return null;
	}

	private static boolean needsPage(Record record) {
		return "REAL".equals(record.product.type) || "Mobile_Data_Traffic".equals(record.product.type);
	}

	private static String status(Record record) {
		if (record.claimed) {
			return needsPage(record) ? "NOT_SEND" : "HAS_SEND";
		}
		return needsPage(record) ? "NEED_ADDRESS" : "NOT_SEND";
	}

	private static int drawCount(long lotteryId, String userCode) {
		int count = 0;
		for (Record record : RECORDS) {
			if (record.lotteryId == lotteryId && record.userCode.equals(userCode)) {
				count++;
			}
		}
		return count;
	}

	private static Map<String, Object> recordJson(Record record) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("id", record.id);
		r.put("productId", record.product.id);
		r.put("nickName", record.nickName);
		r.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(record.time)));
		return r;
	}

	private static String picUrl(String base, Lottery lottery, Product product) {
		return product.picture ? base + "/lottery/pic/" + lottery.id + "_" + product.id + ".png" : "";
	}

	private static Map<String, Object> answer(int code, String msg, Object data) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", code);
		answer.put("msg", msg);
		if (data != null) {
			answer.put("data", data);
		}
		return answer;
	}

	private static void json(HttpExchange exchange, Object answer) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void drain(InputStream in) throws IOException {
		byte[] buffer = new byte[1024];
		while (in.read(buffer) != -1) {
			// 丢弃请求体：所有参数都在查询串中
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (rawQuery == null) {
			return q;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!key.isEmpty()) {
				q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static long toLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;")
				.replace("\"", "&quot;");
	}
}
