/*
 * Serves the app's HTTP calls from memory: paths under /tongyouji/ go to a small object store,
 * paths under /api/ go to backend handlers, and anything else gets a 404.
 */
package com.welvavex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (http://travel-test.example/api/...) and for the Baidu BOS
 * object store (PUT/GET /tongyouji/<object>, any Host): a small JDK
 * HTTP server keeping everything in memory. The SMS code it issues is printed to System.out in
 * place of the SMS. Replies use the envelope {success, message, result} that RequestMethod reads.
 */
public class StubServer implements HttpHandler {

	private static StubServer running;

	/** userId -> user (userId, mobilePhone, password, token, nickName, headImg, signature, sex, birthday, cityName, cityId) */
	public final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
	/** phone -> last SMS code issued */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** third-party identity (QQ openId, WeChat unionId) -> userId */
	public final Map<String, String> thirds = new ConcurrentHashMap<String, String>();
	/** userId -> children [{id, name, sex, birthday}] */
	public final Map<String, JSONArray> children = new ConcurrentHashMap<String, JSONArray>();
	/** userId -> last uploaded address book (request body text) */
	public final Map<String, String> contacts = new ConcurrentHashMap<String, String>();
	/** noteId -> note, the JSON body as the app sent it (plus noteId, userId) */
	public final Map<String, JSONObject> notes = new ConcurrentHashMap<String, JSONObject>();
	/** BOS object name -> bytes */
	public final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();
	/** the WeChat user behind every "wxcode-" code the stand-in WeChat app hands out */
	public String wxUnionId = "wxunion-0001";

	private final Set<String> usedWxCodes = ConcurrentHashMap.newKeySet();
	private int lastId = 10000;
	private final SecureRandom random = new SecureRandom();

	// id,城市,省id,首字母,拼音
	private static final String[] CITIES = { "110100,北京,110000,BJ,beijing",
			"310100,上海,310000,SH,shanghai", "120100,天津,120000,TJ,tianjin",
			"500100,重庆,500000,CQ,chongqing", "440100,广州,440000,GZ,guangzhou",
			"440300,深圳,440000,SZ,shenzhen", "330100,杭州,330000,HZ,hangzhou",
			"320100,南京,320000,NJ,nanjing", "320500,苏州,320000,SZ,suzhou",
			"510100,成都,510000,CD,chengdu", "420100,武汉,420000,WH,wuhan",
			"610100,西安,610000,XA,xian", "430100,长沙,430000,CS,changsha",
			"410100,郑州,410000,ZZ,zhengzhou", "370200,青岛,370000,QD,qingdao",
			"370100,济南,370000,JN,jinan", "350200,厦门,350000,XM,xiamen",
			"350100,福州,350000,FZ,fuzhou", "530100,昆明,530000,KM,kunming",
			"230100,哈尔滨,230000,HEB,haerbin", "210100,沈阳,210000,SY,shenyang",
			"210200,大连,210000,DL,dalian" };
	private static final String[] SORTS = { "1,旅行", "2,亲子", "3,美食" };
	/** 1x1 PNG, served as template covers and the WeChat avatar */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	public static synchronized StubServer start(int port) throws IOException {
		if (running == null) {
			StubServer s = new StubServer();
			HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
			server.createContext("/", s);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			s.objects.put("wxhead.png", PNG);
			for (String sort : SORTS)
				for (int i = 1; i <= 3; i++)
					s.objects.put("template/" + sort.split(",")[0] + "0" + i + ".png", PNG);
			running = s;
			System.out.println("[StubServer] listening on port " + port);
		}
		return running;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			byte[] body = ex.getRequestBody().readAllBytes();
			System.out.println("[StubServer] " + method + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
			if (path.startsWith("/tongyouji/")) {
				bos(ex, method, path.substring("/tongyouji/".length()), body);
			} else if (path.startsWith("/api/")) {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				Map<String, String> p = new HashMap<String, String>();
				parseQuery(p, ex.getRequestURI().getRawQuery());
				JSONObject json = null;
				if (text.startsWith("{")) {
					json = JSON.parseObject(text);
					for (String k : json.keySet())
						if (!p.containsKey(k) && json.get(k) != null)
							p.put(k, json.get(k) instanceof String ? json.getString(k) : JSON.toJSONString(json.get(k)));
				}
				JSONObject env;
				synchronized (this) {
					env = api(path.substring(5), p, json, text);
				}
				send(ex, 200, JSON.toJSONString(env, SerializerFeature.BrowserCompatible).getBytes(StandardCharsets.UTF_8),
						"application/json; charset=utf-8");
			} else {
				send(ex, 404, "not found".getBytes(), "text/plain");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	// BOS 对象存储: PUT 保存, GET 取回; 不校验签名
	private void bos(HttpExchange ex, String method, String name, byte[] body) throws Exception {
		// Any method other than PUT is answered as a read, so a DELETE or HEAD returns the stored
		// bytes and removes nothing, unlike Baidu BOS, which has its own DeleteObject and
		// HeadObject operations.
		if ("PUT".equals(method)) {
			objects.put(name, body);
			ex.sendResponseHeaders(200, -1);
			ex.close();
		} else if (objects.containsKey(name)) {
			// The Content-Type sent with the PUT is not kept. It is guessed from the object name,
			// falling back to application/octet-stream, whereas BOS returns the Content-Type
			// stored with the object.
			String type = URLConnection.guessContentTypeFromName(name);
			send(ex, 200, objects.get(name), type == null ? "application/octet-stream" : type);
		} else {
			send(ex, 404, "NoSuchKey".getBytes(), "text/plain");
		}
	}

	private JSONObject api(String api, Map<String, String> p, JSONObject json, String text) {
		if (api.equals("user/getMessageCode")) {
			String phone = p.get("phone");
			if (empty(phone))
				return fail("手机号不能为空");
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			System.out.println("[StubServer] SMS to " + phone + ": 验证码 " + code);
			return ok("true");
		}
		if (api.equals("user/messageCodeCheck")) {
			return codeOk(p.get("phone"), p.get("code")) ? ok("true") : fail("验证码错误");
		}
		if (api.equals("user/userLoginByMessage")) {
			if (!codeOk(p.get("phone"), p.get("code")))
				return fail("验证码错误");
			JSONObject user = byPhone(p.get("phone"));
			return user == null ? fail("该手机号未注册") : login(user);
		}
		if (api.equals("user/userLogin")) {
			JSONObject user = byPhone(p.get("account"));
			if (user == null)
				return fail("该用户不存在");
			if (!user.getString("password").equals(p.get("password")))
				return fail("密码错误");
			return login(user);
		}
		if (api.equals("user/userRegister")) {
			String phone = p.get("phone");
			JSONObject r = new JSONObject();
			if (byPhone(phone) != null) {
				r.put("code", 1);
			} else if (byNickname(p.get("nickname")) != null) {
				r.put("code", 2);
			} else {
				r.put("code", 0);
				r.put("userId", newUser(phone, p.get("password"), p.get("nickname"), "").getString("userId"));
			}
			return ok(r);
		}
		if (api.equals("user/userLoginByQQ")) {
			String openId = p.get("openId");
			if (empty(openId))
				return fail("参数丢失");
			String userId = thirds.get(openId);
			if (userId != null)
				return login(users.get(userId));
			JSONObject r = new JSONObject();
			r.put("userId", "");
			r.put("thirdUnionId", openId);
			return ok(r);
		}
		if (api.equals("user/userLoginByWeiXin")) {
			String code = p.get("code");
			if (code == null || !code.startsWith("wxcode-") || !usedWxCodes.add(code))
				return fail("微信授权码无效");
			String userId = thirds.get(wxUnionId);
			if (userId != null)
				return login(users.get(userId));
			JSONObject r = new JSONObject();
			r.put("userId", "");
			r.put("thirdUnionId", wxUnionId);
			r.put("nickName", "微信用户");
			r.put("headImg", "http://bj.bcebos.com/tongyouji/wxhead.png");
			return ok(r);
		}
		if (api.equals("user/userRegisterByThird")) {
			String phone = p.get("phone");
			String unionId = p.get("thirdUnionId");
			if (empty(phone) || empty(unionId))
				return fail("参数丢失");
			if (p.containsKey("code") && !codeOk(phone, p.get("code")))
				return fail("验证码错误");
			JSONObject user = byPhone(phone);
			if (user == null)
				user = newUser(phone, p.get("password"), p.get("nickname"),
						p.get("headImg"));
			thirds.put(unionId, user.getString("userId"));
			return login(user);
		}
		if (api.equals("user/findPwd")) {
			String phone = p.get("phone");
			if (!codeOk(phone, p.get("code")))
				return fail("验证码错误");
			JSONObject user = byPhone(phone);
			if (user == null)
				return fail("该手机号未注册");
			user.put("password", p.get("password"));
			return ok("true");
		}
		if (api.equals("user/getUserInfo")) {
			JSONObject user = users.get(p.get("userId"));
			if (user == null)
				return fail("用户不存在");
			JSONObject r = (JSONObject) user.clone();
			r.remove("password");
			r.remove("token");
			int n = 0;
			for (JSONObject note : notes.values())
				if (user.getString("userId").equals(note.getString("userId")))
					n++;
			r.put("notesNum", n);
			r.put("fansNum", 0);
			r.put("attentionNum", 0);
			r.put("readNum", 0);
			r.put("collectNum", 0);
			return ok(r);
		}
		if (api.equals("user/editUserInfo")) {
			JSONObject user = users.get(p.get("UserId"));
			if (user == null)
				return fail("用户不存在");
			String content = p.get("content");
			switch (Integer.parseInt(p.get("editItem"))) {
			case 1: // 昵称
				JSONObject other = byNickname(content);
				if (empty(content) || other != null && other != user)
					return ok("false");
				user.put("nickName", content);
				break;
			case 2: // 个性签名
				user.put("signature", content);
				break;
			case 3: // 头像url
				user.put("headImg", content);
				break;
			case 4: // 性别 0女 1男
				user.put("sex", Integer.parseInt(content));
				break;
			case 5: // 生日 yyyy-MM-dd
				user.put("birthday", content.length() == 10 ? content + " 00:00:00" : content);
				break;
			case 6: // 城市id
				String[] city = city(content);
				if (city == null)
					return ok("false");
				user.put("cityId", Integer.parseInt(city[0]));
				user.put("cityName", city[1]);
				break;
			default:
				return ok("false");
			}
			return ok("true");
		}
		if (api.startsWith("userChild/")) {
			String userId = p.get("UserId");
			if (!users.containsKey(String.valueOf(userId)))
				return fail("用户不存在");
			JSONArray list = children.get(userId);
			if (list == null)
				children.put(userId, list = new JSONArray());
			if (api.equals("userChild/aLLUserChild"))
				return ok(list);
			int id = p.containsKey("id") ? Integer.parseInt(p.get("id")) : 0;
			JSONObject child = null;
			for (Object o : list)
				if (((JSONObject) o).getIntValue("id") == id)
					child = (JSONObject) o;
			if (api.equals("userChild/delectUserChild"))
				return ok(child != null && list.remove(child) ? "true" : "false");
			if (api.equals("userChild/newOrMmodificationUserChild")) {
				if (child == null) {
					child = new JSONObject(true);
					child.put("id", ++lastId);
					list.add(child);
				}
				child.put("name", p.get("Name"));
				child.put("sex", Integer.parseInt(p.get("Sex")));
				child.put("birthday", p.get("Birthday"));
				return ok(child);
			}
		}
		if (api.equals("user/addressBookSave")) {
			String userId = p.get("UserId");
			if (!users.containsKey(String.valueOf(userId)))
				return fail("用户不存在");
			contacts.put(userId, text.length() > 0 ? text : JSON.toJSONString(p));
			return ok("添加成功");
		}
		if (api.equals("user/getCityList")) {
			JSONArray r = new JSONArray();
			for (String c : CITIES) {
				String[] f = c.split(",");
				JSONObject o = new JSONObject(true);
				o.put("id", Integer.parseInt(f[0]));
				o.put("cityName", f[1]);
				o.put("prvID", Integer.parseInt(f[2]));
				o.put("shouZiMu", f[3]);
				o.put("quanPin", f[4]);
				r.add(o);
			}
			return ok(r);
		}
		if (api.equals("BaiduCloudEngine")) {
			JSONObject r = new JSONObject();
			r.put("ak", hex(16));
			r.put("sk", hex(16));
			r.put("sessionToken", hex(48));
			return ok(r);
		}
		if (api.equals("TravelNotes/getNoteTemplate")) {
			JSONArray r = new JSONArray();
			for (String s : SORTS) {
				JSONObject o = new JSONObject(true);
				o.put("sortId", s.split(",")[0]);
				o.put("sortName", s.split(",")[1]);
				r.add(o);
			}
			return ok(r);
		}
		if (api.equals("TravelNotes/getNotesTemplate")) {
			JSONArray r = new JSONArray();
			String sortId = p.get("sortId");
			for (String s : SORTS) {
				if (!s.split(",")[0].equals(sortId))
					continue;
				for (int i = 1; i <= 3; i++) {
					JSONObject o = new JSONObject(true);
					o.put("id", sortId + "0" + i);
					o.put("sortId", sortId);
					o.put("coverImg", "http://bj.bcebos.com/tongyouji/template/" + sortId + "0" + i + ".png");
					r.add(o);
				}
			}
			return ok(r);
		}
		if (api.equals("TravelNotes/addOrUpdateNote")) {
			String userId = p.get("userId");
			if (json == null || !users.containsKey(String.valueOf(userId)))
				return fail("参数错误");
			String noteId = json.getString("noteId");
			if (empty(noteId) || "0".equals(noteId))
				noteId = String.valueOf(++lastId);
			json.put("noteId", noteId);
			json.put("userId", userId);
			notes.put(noteId, json);
			return ok(noteId);
		}
		if (api.equals("TravelNotes/getTravelsNote")) {
			JSONObject note = notes.get(p.get("NoteID"));
			return note == null ? fail("游记不存在") : ok(note);
		}
		return fail("未知接口: " + api);
	}

	private JSONObject newUser(String phone, String password, String nickName, String headImg) {
		JSONObject u = new JSONObject(true);
		u.put("userId", String.valueOf(++lastId));
		u.put("mobilePhone", phone);
		u.put("password", password == null ? "" : password);
		u.put("nickName", nickName == null ? "" : nickName);
		u.put("headImg", headImg == null ? "" : headImg);
		u.put("signature", "");
		u.put("sex", 1);
		u.put("birthday", "");
		u.put("cityName", "");
		users.put(u.getString("userId"), u);
		return u;
	}

	private JSONObject login(JSONObject user) {
		user.put("token", UUID.randomUUID().toString().replace("-", ""));
		JSONObject r = new JSONObject();
		r.put("userId", user.getString("userId"));
		r.put("token", user.getString("token"));
		return ok(r);
	}

	private JSONObject byPhone(String phone) {
		for (JSONObject u : users.values())
			if (u.getString("mobilePhone").equals(phone))
				return u;
		return null;
	}

	private JSONObject byNickname(String name) {
		for (JSONObject u : users.values())
			if (!empty(name) && u.getString("nickName").equals(name))
				return u;
		return null;
	}

	private boolean codeOk(String phone, String code) {
		return code != null && phone != null && code.equals(smsCodes.get(phone));
	}

	private static String[] city(String id) {
		for (String c : CITIES)
			if (c.startsWith(id + ","))
				return c.split(",");
		return null;
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private static JSONObject ok(Object result) {
		JSONObject env = new JSONObject(true);
		env.put("success", true);
		env.put("message", "OK");
		env.put("result", result);
		return env;
	}

	private static JSONObject fail(String message) {
		JSONObject env = new JSONObject(true);
		env.put("success", false);
		env.put("message", message);
		env.put("result", null);
		return env;
	}

	private static void parseQuery(Map<String, String> p, String query) throws IOException {
		if (query == null)
			return;
		for (String pair : query.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}
}
