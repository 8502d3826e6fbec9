/*
 * Runs phone registration in steps on one screen: the phone panel, then the code panel, then a
 * password form that replaces the whole layout. Each step sends a request whose reply comes back
 * to handler under a what code, and the handler moves to the next step when the reply is the
 * string true. A normal user then goes on to SetNicknameActivity with phone and password. A
 * third-party user (thridparam extra) is registered at once, the returned id and token are saved
 * in preferences, and a fresh MainActivity task is started. A runnable on the same handler counts
 * down before a code can be requested again.
 */
package com.welvavex.tongyouji.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.entity.ThridLoginEntity;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.https.StringEntityParams;
import com.welvavex.tongyouji.utils.StringUtil;
import com.loopj.android.http.RequestParams;

/**
 * 注册: 手机号 -> 验证码 -> 设置密码 -> 设置昵称
 * 第三方登录的新用户(thridparam不为空): 绑定手机号 -> 首页
 */
public class RegisterActivity extends BaseActivity {

	private LinearLayout ll_phone;// 输入手机号
	private LinearLayout ll_vcode;// 输入验证码
	private EditText et_phone, et_vcode;
	private Button btn_next, btn_vcode, btn_next2;
	private ImageView iv_choice;// 同意协议
	private TextView tv_phone;

	private EditText et_new, et_confirm;// 设置密码
	private Button btn_submit;

	private ThridLoginEntity thridparam;// 第三方登录用户信息
	/**
	 * Agreement starts checked; the image toggle flips it and swaps the icon.
	 */
	private boolean isAgree = true;
	/**
	 * Set when the first next button is pressed, and reused by resend, the code check and
	 * registration.
	 */
	private String phone = "";
	/**
	 * Seconds left before a resend is allowed; reset to 180 when the countdown ends.
	 */
	private long expireSec = 180;

	private final int GETSMSCODE_SUCCESS = 1;// 获取验证码
	private final int CHECKCODE_SUCCESS = 2;// 验证码校验
	private final int THIRDREGISTER_SUCCESS = 3;// 第三方注册(绑定手机)

	@Override
	protected void initView() {
		setContentView(R.layout.register_layout);
		ll_phone = (LinearLayout) findViewById(R.id.register_phone_ll);
		et_phone = (EditText) findViewById(R.id.register_phone_et);
		btn_next = (Button) findViewById(R.id.register_next_btn);
		iv_choice = (ImageView) findViewById(R.id.register_choice_iv);
		ll_vcode = (LinearLayout) findViewById(R.id.register_vcode_ll);
		tv_phone = (TextView) findViewById(R.id.register_phone_tv);
		et_vcode = (EditText) findViewById(R.id.register_vcode_et);
		btn_vcode = (Button) findViewById(R.id.register_vcode_bt);
		btn_next2 = (Button) findViewById(R.id.register_next2_btn);
	}

	@Override
	protected void bindView() {
		thridparam = (ThridLoginEntity) getIntent().getSerializableExtra("thridparam");
		if (thridparam == null) {
			setTitle("注册", null);
		} else {
			setTitle("绑定手机号", null);
		}
	}

	@Override
	protected void setOnClick() {
		iv_choice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isAgree = !isAgree;
				iv_choice.setImageResource(isAgree ? R.drawable.choise_press : R.drawable.choise_normal);
			}
		});

		// 下一步: 获取验证码
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				// The format is checked before agreement, so a bad number reports only the format
				// error.
				if (!StringUtil.isMobile(phone)) {
					Utils.showToast(context, "手机号码格式不正确!");
					return;
				}
				if (!isAgree) {
					Utils.showToast(context, "请先同意注册协议");
					return;
				}
				getCode();
			}
		});

		// 重新获取验证码
		btn_vcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resends to the saved phone without checking it again. The button is disabled
				// while the countdown runs.
				getCode();
			}
		});

		// 下一步: 校验验证码
		btn_next2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String vcode = et_vcode.getText().toString().trim();
				if (TextUtils.isEmpty(vcode)) {
					Utils.showToast(context, "请输入验证码");
					return;
				}
				StringEntityParams params = new StringEntityParams();
				params.putMap("phone", phone);
				params.putMap("code", vcode);
				// Uses the saved phone, not the field, so the code is checked against the number
				// it was sent to.
				RequestMethod.getInstance().requescommon(context,
						"user/messageCodeCheck", params.getMap(), null, handler, CHECKCODE_SUCCESS, 0);
			}
		});
	}

	private void getCode() {
		RequestParams param = new RequestParams();
		param.put("purpose", "0");
		param.put("phone", phone);
		RequestMethod.getInstance().requescommon(context, "user/getMessageCode", param, handler, GETSMSCODE_SUCCESS, 0);
	}

	/** 设置密码 */
	private void showPwdView() {
		// Stops the countdown, because setContentView below removes btn_vcode from the screen.
		handler.removeCallbacks(runnable);
		// Replaces the whole layout, so the title, menu and back button are set up again here.
		setContentView(R.layout.reset_pwd_layout);
		((TextView) findViewById(R.id.title_tv)).setText("设置密码");
		findViewById(R.id.menu_ll).setVisibility(View.GONE);
		findViewById(R.id.back_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_new = (EditText) findViewById(R.id.reset_new_et);
		et_confirm = (EditText) findViewById(R.id.reset_confirm_et);
		btn_submit = (Button) findViewById(R.id.reset_submit_btn);
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = et_new.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					Utils.showToast(context, "请输入密码!");
					return;
				}
				// Only emptiness and a match are checked; the password is passed on unchanged.
				if (!pwd.equals(et_confirm.getText().toString())) {
					Utils.showToast(context, "两次输入的密码不一致");
					return;
				}
				// Normal users still need a nickname; third-party users send the name from
				// thridparam instead.
				if (thridparam == null) {
					Intent intent = new Intent(RegisterActivity.this, SetNicknameActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("pwd", pwd);
					startActivity(intent);
				} else {
					thirdRegister(pwd);
				}
			}
		});
	}

	/** 第三方用户绑定手机号 */
	private void thirdRegister(String pwd) {
		StringEntityParams params = new StringEntityParams();
		// The phone number is used as the account name.
		params.putMap("account", phone);
		params.putMap("password", pwd);
		params.putMap("phone", phone);
		params.putMap("nickname", thridparam.name);
		params.putMap("headImg", thridparam.headImg);
		params.putMap("thirdUnionId", thridparam.thridUnionId);
		params.putMap("thirdType", thridparam.thridType + "");
		RequestMethod.getInstance().requescommon(context,
				"user/userRegisterByThird", params.getMap(), null, handler, THIRDREGISTER_SUCCESS, 0);
	}

	private void refreshCodebtn() {
		btn_vcode.setBackgroundResource(R.drawable.code_press);
		btn_vcode.setEnabled(false);
		// A delay of 0 runs the first tick at once, showing 180S, then one tick follows each
		// second.
		handler.postDelayed(runnable, 0);
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Shows the value, then decrements it, so the labels run from 180S down to 0S (181
			// ticks) before the button resets when the value reaches -1.
			btn_vcode.setText(expireSec + "S");
			expireSec--;
			if (expireSec <= -1) {
				handler.removeCallbacks(runnable);
				btn_vcode.setBackgroundResource(R.drawable.login_btn);
				btn_vcode.setText("重新获取");
				btn_vcode.setEnabled(true);
				expireSec = 180;
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Removes pending ticks so the runnable does not run after the screen is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETSMSCODE_SUCCESS: {
				// The reply must be exactly the string true; anything else counts as failure.
				if (((String) msg.obj).equals("true")) {
					ll_phone.setVisibility(View.GONE);
					ll_vcode.setVisibility(View.VISIBLE);
					tv_phone.setText("验证码已发送至 " + phone);
					// The countdown starts only after the server confirms the code was sent.
					refreshCodebtn();
					Utils.showToast(context, "验证码已发送");
				} else {
					Utils.showToast(context, "获取验证码失败");
				}
				break;
			}
			case CHECKCODE_SUCCESS: {
				if (((String) msg.obj).equals("true")) {
					showPwdView();
				} else {
					Utils.showToast(context, "验证码错误");
				}
				break;
			}
			case THIRDREGISTER_SUCCESS: {
				JSONObject result = JSONObject.parseObject((String) msg.obj);
				// The reply is read as a JSON object carrying userId and token.
				pre.setUserId(result.getString("userId"));
				pre.setToken(result.getString("token"));
				pre.setMobilephone(phone);
				pre.setThirdUnionId(thridparam.thridUnionId);
				pre.setThirdType(thridparam.thridType);
				// 登录页还在栈里, 清空后进入首页
				Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
				break;
			}
			}
		}
	};

}
