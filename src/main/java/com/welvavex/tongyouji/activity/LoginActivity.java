/*
 * Runs a login screen with two tabs, one for phone and password and one for phone and SMS code,
 * plus entry points for WeChat and QQ login. Clicks check the phone input and send requests
 * through RequestMethod, each tagged with a message code. The replies come back to the shared
 * handler, which stores userId and token in pre and opens MainActivity. A QQ account the server
 * does not know is sent on to RegisterActivity instead. The fields current, phone, thridparam and
 * expireSec carry state between the click handlers, the QQ callbacks and that handler.
 */
package com.welvavex.tongyouji.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.entity.ThridLoginEntity;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.https.StringEntityParams;
import com.welvavex.tongyouji.utils.ConstantUtil;
import com.welvavex.tongyouji.utils.StringUtil;
import com.loopj.android.http.RequestParams;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

/**
 * 窗体：登录
 */
public class LoginActivity extends BaseActivity {

	// 切换用RelativeLayout
	private RelativeLayout rl_actab;// 密码登录
	private RelativeLayout rl_shtab;// 快捷登录
	private TextView tv_actab;// 密码登录
	private TextView tv_shtab;// 快捷登录
	private View line_ac;
	private View line_sh;
	private LinearLayout ll_account;// 密码登录
	private LinearLayout ll_shortcut;// 快捷登录

	private Button btn_submita;// 立即登录(密码登录)
	private Button btn_submits;// 立即登录(快捷登录)
	private Button btn_vcode;// 获取验证码
	private EditText et_phone, et_phone2, et_paw, et_vcode;
	private TextView tv_retrieve, tv_register, tv_register2;// 找回密码，注册

	private LinearLayout ll_qq, ll_wx;
	private Tencent mtencent;
	private BaseUiListener qquilistener;
	private ThridLoginEntity thridparam;// 第三方登录用户信息

	/**
	 * Holds 1 for the password tab and 2 for the SMS tab; login() reads it to decide which inputs
	 * and which endpoint to use.
	 */
	private int current; // 当前要显示的tab界面
	private final int REAUESLOGIN_SUCCESS = 1;// 登录异步请求成功标识
	private final int REAUESLOGIN_FAILED = 2;// 登录异步请求失败标识
	private final int GETSMSCODE_SUCCESS = 3;// 获取验证码异步请求成功标识
	private final int LOGINQQREQUST_SUCCESS = 4;// qq登录异步请求成功标识
	/**
	 * Countdown value in seconds shown on the code button; the runnable counts it down and puts it
	 * back to 180 when it finishes.
	 */
	private long expireSec = 180;
	/**
	 * Set by login() and read later by the handler for pre.setMobilephone, so it holds the number
	 * from the most recent login attempt.
	 */
	private String phone = "";// 手机号码

	@Override
	protected void initView() {
		setContentView(R.layout.login_layout);

		rl_actab = (RelativeLayout) findViewById(R.id.login_ptab_rl);
		rl_shtab = (RelativeLayout) findViewById(R.id.login_shtab_rl);
		tv_actab = (TextView) findViewById(R.id.login_actab_tv);
		tv_shtab = (TextView) findViewById(R.id.login_shtab_tv);
		line_ac = findViewById(R.id.login_ptab_line);
		line_sh = findViewById(R.id.login_shtab_line);
		ll_account = (LinearLayout) findViewById(R.id.login_account_ll);// 密码登录
		ll_shortcut = (LinearLayout) findViewById(R.id.login_shortcut_ll);// 快捷登录
		btn_submita = (Button) findViewById(R.id.login_submita_btn);// 立即登录(密码登录)
		btn_submits = (Button) findViewById(R.id.login_submits_btn);// 立即登录(快捷登录)
		btn_vcode = (Button) findViewById(R.id.login_vcode_btn);// 获取验证码
		et_phone = (EditText) findViewById(R.id.login_phone_et);
		et_phone2 = (EditText) findViewById(R.id.login_phone2_et);
		et_paw = (EditText) findViewById(R.id.login_pwd_et);
		et_vcode = (EditText) findViewById(R.id.login_vcode_et);
		tv_retrieve = (TextView) findViewById(R.id.login_retrievepw_tv);// 找回密码
		tv_register = (TextView) findViewById(R.id.login_register_tv);//注册
		tv_register2 = (TextView) findViewById(R.id.login_register2_tv);//注册
		ll_wx= (LinearLayout) findViewById(R.id.login_wx);//微信
		ll_qq= (LinearLayout) findViewById(R.id.login_qq);//qq
	}

	@Override
	protected void bindView() {
		setTitle("登录", null);

		// Starts on the password tab, so tapping that tab first does nothing until the user has
		// switched to the SMS tab.
		current = 1;
	}

	@Override
	protected void setOnClick() {
		rl_actab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setCurrentTab(1);
			}
		});

		rl_shtab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setCurrentTab(2);
			}
		});

		// 密码登录
		btn_submita.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		// 快捷登录
		btn_submits.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				login();
			}
		});

		// 获取验证码
		btn_vcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local shadows the phone field, so asking for a code leaves the stored login
				// phone unchanged.
				String phone=et_phone2.getText().toString().trim();
				if (!StringUtil.isMobile(phone)) {
					Utils.showToast(context, "手机号码格式不正确!");
					return;
				}
				RequestParams param=new RequestParams();
				param.put("purpose", "1");
				param.put("phone", phone);
				// The reply arrives in the handler as GETSMSCODE_SUCCESS, and the countdown only
				// starts there when the server answers "true".
				RequestMethod.getInstance().requescommon(context, "user/getMessageCode", param,handler, GETSMSCODE_SUCCESS, 0);
			}
		});

		// 找回密码
		tv_retrieve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showActivity(LoginActivity.this, RetrievePwdActivity.class,false);
			}
		});

		// 注册
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showActivity(LoginActivity.this, RegisterActivity.class,false);
			}
		});
		//注册
		tv_register2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showActivity(LoginActivity.this, RegisterActivity.class,false);
			}
		});
		
		//微信登录
		ll_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authWXLogin();
			}
		});
		//qq登录
		ll_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authQQLogin();
			}
		});
		
	}

	/** 切换登录页面 */
	private void setCurrentTab(int type) {
		// Returns early when that tab is already showing, so the colours and visibility are not
		// applied again.
		if (current == type) {
			return;
		}

		// Only 1 and 2 change the views; any other value skips the switch but is still stored in
		// current below.
		switch (type) {
		case 1: {

			tv_actab.setTextColor(getResources().getColor(R.color.tx_orange));
			line_ac.setVisibility(View.VISIBLE);
			ll_account.setVisibility(View.VISIBLE);

			tv_shtab.setTextColor(getResources().getColor(R.color.tx_title2));
			line_sh.setVisibility(View.GONE);
			ll_shortcut.setVisibility(View.GONE);
			break;
		}
		case 2: {
			tv_actab.setTextColor(getResources().getColor(R.color.tx_title2));
			line_ac.setVisibility(View.GONE);
			ll_account.setVisibility(View.GONE);

			tv_shtab.setTextColor(getResources().getColor(R.color.tx_orange));
			line_sh.setVisibility(View.VISIBLE);
			ll_shortcut.setVisibility(View.VISIBLE);

			break;
		}
		}
		current = type;
	}

	private void refreshCodebtn() {
		btn_vcode.setBackgroundResource(R.drawable.code_press);
		btn_vcode.setEnabled(false);
		// A delay of 0 runs the first tick as soon as the handler gets to it, so the button shows
		// "180S" at once.
		handler.postDelayed(runnable, 0);
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// The value is shown before it is decremented. From 180 the button shows 180S down to
			// 0S, which is 181 ticks about one second apart, and then it resets.
			btn_vcode.setText(expireSec + "S");
			expireSec--;
			// Ends once the count passes 0. It restores the background, clears the text, enables
			// the button again and resets expireSec so the next request starts from 180.
			if (expireSec <= -1) {
				handler.removeCallbacks(runnable);
				btn_vcode.setBackgroundResource(R.drawable.login_btn);
				btn_vcode.setText("");
				btn_vcode.setEnabled(true);
				expireSec = 180;
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes any pending countdown tick so the runnable does not touch the button after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	// 登录请求
	private void login() {
		// Both submit buttons call this method, and current, not the button pressed, decides which
		// form is validated and sent.
		switch (current) {
		case 1: {// 密码登录
			// The phone number is trimmed but the password is sent exactly as typed, spaces
			// included.
			phone = et_phone.getText().toString().trim();
			String pwd = et_paw.getText().toString();
			if (!StringUtil.isMobile(phone)) {
				Utils.showToast(context, "手机号码格式不正确!");
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				Utils.showToast(context, "请输入密码!");
				return;
			}
			Map<String, String> param = new HashMap<String, String>();
			param.put("account", phone);
			param.put("password", pwd);
			// Both login branches use the same REAUESLOGIN_SUCCESS code, so the handler treats
			// password and SMS login replies alike.
			RequestMethod.getInstance().requescommon(context,
					"user/userLogin",param, null, handler, REAUESLOGIN_SUCCESS, 0);
			System.out.println("phone:" + phone);
			break;
		}
		case 2: {// 快捷登录
			phone = et_phone2.getText().toString().trim();
			String vcode = et_vcode.getText().toString();
			if (!StringUtil.isMobile(phone)) {
				Utils.showToast(context, "手机号码格式不正确!");
				return;
			}
			if (TextUtils.isEmpty(vcode)) {
				Utils.showToast(context, "请输入验证码");
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("code", vcode);
			RequestMethod.getInstance().requescommon(context,
					"user/userLoginByMessage",params, null, handler, REAUESLOGIN_SUCCESS, 0);
			System.out.println("phone:" + phone);
			break;
		}
		}
	}

	/** 微信登录 */
	private void authWXLogin() {
		// Only a failure to launch WeChat is handled here; sendReq returning false leads to the
		// toast below.
		IWXAPI api = WXAPIFactory.createWXAPI(context, ConstantUtil.WX_APPID);
		api.registerApp(ConstantUtil.WX_APPID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "tongyouji";
		boolean flag = api.sendReq(req);
		if (!flag) {
			Utils.showToast(context, "调起微信失败");
		}		
	}
	
	/** qq登录 */
	private void authQQLogin() {
		// A new Tencent instance and listener are made on each tap. onActivityResult passes the
		// returned result to whichever listener is current.
		mtencent = Tencent.createInstance(ConstantUtil.QQ_AppId,context);
		qquilistener = new BaseUiListener();
		mtencent.login(this, "all", qquilistener);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The QQ login result comes back as an activity result and is sent on to qquilistener. Its
		// onComplete then starts the rest of the QQ flow.
		Tencent.onActivityResultData(requestCode, resultCode, data, qquilistener);
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onCancel() {
			Utils.showToast(context,"取消QQ登录");
		}

		@Override
		public void onComplete(Object response) {// 登录成功
			// Reads the token fields from the login response. The openid and access token must be
			// set on mtencent before getQQUserinfo, because that method builds UserInfo from
			// mtencent.getQQToken().
			JSONObject result = JSONObject.parseObject(response.toString());
			String openId = result.getString("openid");
			String expires = result.getString("expires_in");
			String accessToken = result.getString("access_token");

			mtencent.setOpenId(openId);
			mtencent.setAccessToken(accessToken, expires);
			getQQUserinfo(openId);
		}

		@Override
		public void onError(UiError e) {
			Log.i("qq UiError", e.errorMessage);
			Utils.showToast(context,"登录错误");
		}
	}
	
	/** 获取qq用户信息 */
	private void getQQUserinfo(final String openId) {
		UserInfo userInfo = new UserInfo(LoginActivity.this, mtencent.getQQToken());
		userInfo.getUserInfo(new IUiListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onError(UiError e) {
				Utils.showToast(context,"登录错误");
			}

			@Override
			public void onComplete(Object response) {
				JSONObject result = JSONObject.parseObject(response.toString());
				System.out.println("result======="+result);
				String nickname = result.getString("nickname");
				String imgurl = result.getString("figureurl_qq_2");
				System.out.println("nickname===="+nickname);
				System.out.println("imgurl===="+imgurl);
				// thridparam is filled with the nickname and avatar here, and the handler later
				// adds the union id and type before passing it to registration.
				thridparam=new ThridLoginEntity();
				thridparam.name=nickname;
				thridparam.headImg=imgurl;
				StringEntityParams params = new StringEntityParams();
				// Only the QQ openId goes to the server. The profile fields stay on the client in
				// thridparam.
				params.putMap("openId", openId);
				RequestMethod.getInstance().requescommon(context,
						"user/userLoginByQQ",params.getMap(), null, handler,LOGINQQREQUST_SUCCESS, 0);
			}
		});
	}

	/**
	 * Gets every network reply for this screen. In the cases below, msg.obj is cast to String and
	 * parsed as JSON or compared as text, so the request layer must post a String.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {				
			case REAUESLOGIN_SUCCESS: {
				JSONObject result = JSONObject.parseObject((String) msg.obj);
				String userId = result.getString("userId");
				String token = result.getString("token");
				// The session is saved before MainActivity opens. The true flag given to
				// showActivity here differs from the false used for the register and retrieve
				// links.
				pre.setUserId(userId);
				pre.setToken(token);
				pre.setMobilephone(phone);		
				Utils.showActivity(LoginActivity.this, MainActivity.class,true);
				break;
			}
			case LOGINQQREQUST_SUCCESS: {// qq登录请求成功标识
				JSONObject result = JSONObject.parseObject((String) msg.obj);
				String userId = result.getString("userId");
				// An empty or missing userId means the QQ account is not linked, so the user is
				// sent to registration and stays on this screen underneath.
				if(TextUtils.isEmpty(userId)){//没有userid 表示需要跳转到注册界面
					String thirdUnionId = result.getString("thirdUnionId");
					thridparam.thridUnionId=thirdUnionId;
					// Type 1 marks the third-party data as coming from QQ for RegisterActivity.
					// This relies on thridparam having been set by getQQUserinfo before the
					// request was sent.
					thridparam.thridType=1;
					Intent intent=new Intent(LoginActivity.this, RegisterActivity.class);
					intent.putExtra("thridparam", thridparam);
					startActivity(intent);				
				}else{
					String token = result.getString("token");
					// A linked QQ account saves only userId and token. The mobile phone in pre is
					// not updated on this path.
					pre.setUserId(userId);
					pre.setToken(token);
					Utils.showActivity(LoginActivity.this, MainActivity.class,true);
				}
				break;
			}
			case GETSMSCODE_SUCCESS: {
				// The code request counts as successful only when the reply text is exactly
				// "true". Any other reply shows the failure toast, and the button stays enabled.
				if (((String) msg.obj).equals("true")) {
					refreshCodebtn();
					Utils.showToast(context, "验证码已发送");
				} else {
					Utils.showToast(context, "获取验证码失败");
				}
				break;
			}

			}

		}
	};

}
