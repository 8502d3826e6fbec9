/*
 * Drives the account flows end to end against the stub server: password and SMS login,
 * registration with a nickname, password recovery, WeChat and QQ login with phone binding, and the
 * settings screen's cache clearing and logout. Users, SMS codes and third-party bindings live in
 * the server's tables, so tests seed them there and read back the codes the server issued. Screens
 * the app launches are caught with waitStarted and then started by the test from that intent.
 */
package com.welvavex.tongyouji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.Tencent;
import com.welvavex.tongyouji.AppTestBase;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.cache.ChildInfoCache;
import com.welvavex.tongyouji.entity.ChildInfoEntity;
import com.welvavex.tongyouji.entity.ThridLoginEntity;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.wxapi.WXEntryActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The account jobs, from the login screen through the app's screens against the stub server. */
public class AccountTest extends AppTestBase {

	@Test
	public void passwordLogin() {
		// Seeds a stored user whose userId is "9" followed by the phone, so this one is
		// "913800000001".
		JSONObject user = addUser("13800000001", "secret", "密码用户");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_phone_et, "13800000001");
		type(login, R.id.login_pwd_et, "secret");
		click(login, R.id.login_submita_btn);
		waitStarted(MainActivity.class);
		// After login, the user id and token kept in preferences must equal the server's record.
		assertEquals(user.getString("userId"), pre.getUserId());
		assertEquals(user.getString("token"), pre.getToken());
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginRefusesBadInputAndWrongPassword() {
		addUser("13800000002", "secret", "错密码用户");
		LoginActivity login = start(LoginActivity.class);
		// A seven-digit phone number is refused on the device before any request, so the toast is
		// there right after the click without waiting.
		type(login, R.id.login_phone_et, "1380000");
		type(login, R.id.login_pwd_et, "secret");
		click(login, R.id.login_submita_btn);
		assertEquals("手机号码格式不正确!", toast());
		type(login, R.id.login_phone_et, "13800000002");
		type(login, R.id.login_pwd_et, "");
		click(login, R.id.login_submita_btn);
		assertEquals("请输入密码!", toast());
		type(login, R.id.login_pwd_et, "wrong");
		click(login, R.id.login_submita_btn);
		// A wrong password needs a round trip to the server, so the test polls until the server's
		// message is shown as a toast.
		waitFor(() -> "密码错误".equals(toast()));
		assertTrue(pre.getUserId().isEmpty());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyServerAnswerIsAFailure() {
		// Stores an object with an empty body, so the URL below returns nothing.
		server.objects.put("empty", new byte[0]);
		String url = "http://bj.bcebos.com/tongyouji/empty";
		List<Integer> got = new ArrayList<Integer>();
		// Records each message's what value on the main looper; waitFor drains that looper, which
		// is what lets these messages arrive.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		LoginActivity login = start(LoginActivity.class);
		// The three requescommon overloads (StringEntity, map, RequestParams) each get 1 and 2 as
		// the two message codes.
		RequestMethod.getInstance().requescommon(login, url, (StringEntity) null, handler, 1, 2);
		RequestMethod.getInstance().requescommon(login, url, new HashMap<String, String>(), null, handler, 1, 2);
		RequestMethod.getInstance().requescommon(login, url, new RequestParams(), handler, 1, 2);
		waitFor(() -> got.size() == 3);
		// Each of the three calls must answer an empty body with the second code, 2.
		assertEquals(Arrays.asList(2, 2, 2), got);
	}

	@Test
	public void smsLogin() {
		JSONObject user = addUser("13800000003", "secret", "短信用户");
		LoginActivity login = start(LoginActivity.class);
		// Switches to the SMS tab, which uses its own phone field and its own submit button.
		click(login, R.id.login_shtab_rl);
		type(login, R.id.login_phone2_et, "13800000003");
		TextView btn = (TextView) login.findViewById(R.id.login_vcode_btn);
		click(login, R.id.login_vcode_btn);
		// The code button turns disabled once the request succeeds; the countdown starts at 180S.
		waitFor(() -> !btn.isEnabled());
		assertEquals("180S", btn.getText().toString());
		// Advancing the looper clock by one second ticks the label from 180S to 179S.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("179S", btn.getText().toString());
		// The server keeps the code it sent for each phone in smsCodes; that code is used here
		// instead of a real text message.
		type(login, R.id.login_vcode_et, server.smsCodes.get("13800000003"));
		click(login, R.id.login_submits_btn);
		waitStarted(MainActivity.class);
		assertEquals(user.getString("userId"), pre.getUserId());
	}

	@Test
	public void register() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_register_tv);
		// The login screen only issues the intent, so the test starts RegisterActivity from that
		// intent itself.
		RegisterActivity reg = start(RegisterActivity.class, waitStarted(RegisterActivity.class));
		phoneAndCode(reg, "13800000004");
		setPassword(reg, "newpass");
		// Phone and password travel to the nickname screen as extras; the server record checked
		// below exists only after the nickname is submitted.
		Intent next = waitStarted(SetNicknameActivity.class);
		assertEquals("13800000004", next.getStringExtra("phone"));
		assertEquals("newpass", next.getStringExtra("pwd"));
		SetNicknameActivity nick = start(SetNicknameActivity.class, next);
		type(nick, R.id.setnick_name_et, "新用户");
		click(nick, R.id.setnick_submit_btn);
		waitStarted(LoginActivity.class);
		assertEquals("注册成功", toast());
		// After registering, the new user's id is already in preferences, and it must be the key
		// of the server's new record.
		JSONObject user = server.users.get(pre.getUserId());
		assertEquals("13800000004", user.getString("mobilePhone"));
		assertEquals("newpass", user.getString("password"));
		assertEquals("新用户", user.getString("nickName"));
	}

	@Test
	public void registerRefusesWrongCodeAndTakenPhoneOrNickname() {
		addUser("13800000005", "secret", "已有昵称");
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.register_phone_et, "13800000006");
		click(reg, R.id.register_next_btn);
		waitFor(() -> server.smsCodes.containsKey("13800000006"));
		// The "x" prefix turns the real code into a wrong one.
		type(reg, R.id.register_vcode_et, "x" + server.smsCodes.get("13800000006"));
		click(reg, R.id.register_next2_btn);
		waitFor(() -> "验证码错误".equals(toast()));
		// The password fields never appear, so the screen has not gone past the code step.
		assertNull(reg.findViewById(R.id.reset_new_et));

		// The nickname screen is started directly so that each server-side refusal can be tested
		// on its own.
		SetNicknameActivity nick = nickname("13800000005", "别的昵称");
		waitFor(() -> "该手机已注册".equals(toast()));
		nick = nickname("13800000006", "已有昵称");
		waitFor(() -> "昵称重复".equals(toast()));
		assertNull(shadowOf(nick).getNextStartedActivity());
	}

	@Test
	public void retrievePassword() {
		addUser("13800000007", "old", "忘密码用户");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_retrievepw_tv);
		RetrievePwdActivity ret = start(RetrievePwdActivity.class, waitStarted(RetrievePwdActivity.class));
		type(ret, R.id.retrieve_phone_et, "13800000007");
		click(ret, R.id.retrieve_vcode_btn);
		waitFor(() -> server.smsCodes.containsKey("13800000007"));
		type(ret, R.id.retrieve_vcode_et, server.smsCodes.get("13800000007"));
		click(ret, R.id.retrieve_submit_btn);
		setPassword(ret, "fresh");
		// Retrieval ends by closing its screen; the login screen below is then reused to log in
		// with the new password.
		waitFor(ret::isFinishing);
		type(login, R.id.login_phone_et, "13800000007");
		type(login, R.id.login_pwd_et, "fresh");
		click(login, R.id.login_submita_btn);
		waitStarted(MainActivity.class);
		assertFalse(pre.getUserId().isEmpty());
	}

	@Test
	public void weChatLoginBindsANewUserThenLogsIn() {
		// The union id the stub reports for the WeChat login; no user is bound to it yet, so login
		// must go to binding.
		server.wxUnionId = "wxunion-test";
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_wx);
		// WXEntryActivity is started by the test, which stands in for the WeChat app calling back.
		start(WXEntryActivity.class, waitStarted(WXEntryActivity.class));
		Intent bind = waitStarted(RegisterActivity.class);
		// The binding intent marks the third-party login as type 3; the QQ test expects 1.
		assertEquals(3, ((ThridLoginEntity) bind.getSerializableExtra("thridparam")).thridType);
		String userId = bindPhone(bind, "13800000008");
		assertEquals(userId, server.thirds.get("wxunion-test"));
		// The bound user's nickname is taken from the third-party profile the stub supplies.
		assertEquals("微信用户", server.users.get(userId).getString("nickName"));

		// Clearing preferences logs out; the second WeChat login finds the binding and goes
		// straight to MainActivity.
		pre.clear();
		click(login, R.id.login_wx);
		start(WXEntryActivity.class, waitStarted(WXEntryActivity.class));
		waitStarted(MainActivity.class);
		assertEquals(userId, pre.getUserId());
	}

	@Test
	public void qqLoginBindsANewUserThenLogsIn() {
		// Removes any binding left by an earlier test in this class, since server state is shared,
		// so the QQ login starts unbound.
		server.thirds.remove(Tencent.OPENID);
		LoginActivity login = start(LoginActivity.class);
		// Unlike WeChat, the QQ path needs no entry activity started by the test before binding.
		click(login, R.id.login_qq);
		Intent bind = waitStarted(RegisterActivity.class);
		assertEquals(1, ((ThridLoginEntity) bind.getSerializableExtra("thridparam")).thridType);
		String userId = bindPhone(bind, "13800000009");
		assertEquals(userId, server.thirds.get(Tencent.OPENID));

		pre.clear();
		click(login, R.id.login_qq);
		waitStarted(MainActivity.class);
		assertEquals(userId, pre.getUserId());
	}

	@Test
	public void settingsClearCacheAndLogOut() throws Exception {
		// Seeds a logged-in user and a cached child record so that logout has something to clear.
		pre.setUserId("10001");
		ChildInfoCache.addChildInfo(new ChildInfoEntity());
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.jpg");
		// A 2048-byte file in the cache directory makes the displayed cache size change once it is
		// cleared.
		java.nio.file.Files.write(cached.toPath(), new byte[2048]);
		SettingsActivity settings = start(SettingsActivity.class);
		TextView size = (TextView) settings.findViewById(R.id.setting_cash_tv);
		String before = size.getText().toString();
		click(settings, R.id.setting_clearcash);
		assertFalse(cached.exists());
		// Only a change in the label is checked, not any particular size text.
		assertFalse(before.equals(size.getText().toString()));
		click(settings, R.id.setting_esc);
		waitStarted(LoginActivity.class);
		// Logout empties the stored user id and the child cache and returns to LoginActivity.
		assertTrue(pre.getUserId().isEmpty());
		assertTrue(ChildInfoCache.getChildInfoList().isEmpty());
		assertTrue(settings.isFinishing());
	}

	private static JSONObject addUser(String phone, String pwd, String nickName) {
		JSONObject u = new JSONObject();
		u.put("userId", "9" + phone);
		u.put("mobilePhone", phone);
		u.put("password", pwd);
		u.put("nickName", nickName);
		// The token starts empty; login tests compare preferences with whatever the record holds
		// after the server answers.
		u.put("token", "");
		server.users.put(u.getString("userId"), u);
		return u;
	}

	/** Register screen: phone, next, the code the server sent, next. */
	private static void phoneAndCode(RegisterActivity reg, String phone) {
		type(reg, R.id.register_phone_et, phone);
		click(reg, R.id.register_next_btn);
		// The code row becomes visible only after the server answers, and by then smsCodes holds
		// the code for this phone.
		waitFor(() -> reg.findViewById(R.id.register_vcode_ll).isShown());
		type(reg, R.id.register_vcode_et, server.smsCodes.get(phone));
		click(reg, R.id.register_next2_btn);
		// The password fields appear inside the same activity, so their presence marks the end of
		// the code step.
		waitFor(() -> reg.findViewById(R.id.reset_new_et) != null);
	}

	/**
	 * Works on both RegisterActivity and RetrievePwdActivity because both use the same reset_*
	 * field and button ids.
	 */
	private static void setPassword(Activity a, String pwd) {
		type(a, R.id.reset_new_et, pwd);
		type(a, R.id.reset_confirm_et, pwd);
		click(a, R.id.reset_submit_btn);
	}

	/** A new third-party user binds a phone on the register screen and lands on Main; returns its userId. */
	private String bindPhone(Intent bind, String phone) {
		RegisterActivity reg = start(RegisterActivity.class, bind);
		phoneAndCode(reg, phone);
		setPassword(reg, "bindpwd");
		waitStarted(MainActivity.class);
		// Looks up the server record by the id the app stored locally, tying local login state to
		// the bound account.
		JSONObject user = server.users.get(pre.getUserId());
		assertEquals(phone, user.getString("mobilePhone"));
		assertEquals(user.getString("token"), pre.getToken());
		return user.getString("userId");
	}

	private static SetNicknameActivity nickname(String phone, String nickName) {
		// Carries the same phone and pwd extras that registration hands to this screen.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SetNicknameActivity.class);
		i.putExtra("phone", phone);
		i.putExtra("pwd", "pwd");
		SetNicknameActivity nick = start(SetNicknameActivity.class, i);
		type(nick, R.id.setnick_name_et, nickName);
		click(nick, R.id.setnick_submit_btn);
		return nick;
	}
}
