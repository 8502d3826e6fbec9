/*
 * Resets a forgotten password in two steps inside one activity. The first layout checks the phone
 * number and asks user/getMessageCode for an SMS code. Its submit button checks the phone and a
 * non-empty code, then swaps in a second layout whose form posts phone, code and new password to
 * user/findPwd. Replies come back through handler, which switches on the GETSMSCODE_SUCCESS and
 * FINDPWD_SUCCESS codes passed with each request. A "true" reply to the code request starts the
 * button countdown, which runnable drives on that same handler.
 */
package com.welvavex.tongyouji.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.https.StringEntityParams;
import com.welvavex.tongyouji.utils.StringUtil;
import com.loopj.android.http.RequestParams;

/**
 * 找回密码: 手机号+验证码 -> 新密码
 */
public class RetrievePwdActivity extends BaseActivity {

	private EditText et_phone, et_vcode;
	private Button btn_vcode, btn_submit;
	private EditText et_new, et_confirm;// 新密码

	/**
	 * Filled only when the first form's submit passes its checks, then read by the second form to
	 * build the findPwd request.
	 */
	private String phone = "";
	private String vcode = "";
	/**
	 * Seconds left before the code button is enabled again; runnable counts it down and puts it
	 * back to 180 when done.
	 */
	private long expireSec = 180;

	/**
	 * Sent with each request as its message code; handleMessage switches on these values.
	 */
	private final int GETSMSCODE_SUCCESS = 1;// 获取验证码
	private final int FINDPWD_SUCCESS = 2;// 重设密码

	@Override
	protected void initView() {
		setContentView(R.layout.retrieve_pwd_layout);
		et_phone = (EditText) findViewById(R.id.retrieve_phone_et);
		et_vcode = (EditText) findViewById(R.id.retrieve_vcode_et);
		btn_vcode = (Button) findViewById(R.id.retrieve_vcode_btn);
		btn_submit = (Button) findViewById(R.id.retrieve_submit_btn);
	}

	@Override
	protected void bindView() {
		setTitle("找回密码", null);
	}

	@Override
	protected void setOnClick() {
		// 获取验证码
		btn_vcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A local variable, separate from the field, so asking for a code alone does not
				// change what the second step submits.
				String phone = et_phone.getText().toString().trim();
				if (!StringUtil.isMobile(phone)) {
					Utils.showToast(context, "手机号码格式不正确!");
					return;
				}
				RequestParams param = new RequestParams();
				param.put("purpose", "2");
				param.put("phone", phone);
				RequestMethod.getInstance().requescommon(context, "user/getMessageCode", param, handler, GETSMSCODE_SUCCESS, 0);
			}
		});

		// 下一步: 设置新密码
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				vcode = et_vcode.getText().toString().trim();
				if (!StringUtil.isMobile(phone)) {
					Utils.showToast(context, "手机号码格式不正确!");
					return;
				}
				if (TextUtils.isEmpty(vcode)) {
					Utils.showToast(context, "请输入验证码");
					return;
				}
				// The code is not checked against the server here; it travels with the new
				// password in the findPwd request.
				showPwdView();
			}
		});
	}

	/** 设置新密码 */
	private void showPwdView() {
		// The first layout is replaced next, so the countdown is stopped before its button leaves
		// the screen.
		handler.removeCallbacks(runnable);
		setContentView(R.layout.reset_pwd_layout);
		((TextView) findViewById(R.id.title_tv)).setText("设置新密码");
		findViewById(R.id.menu_ll).setVisibility(View.GONE);
		findViewById(R.id.back_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_new = (EditText) findViewById(R.id.reset_new_et);
		et_confirm = (EditText) findViewById(R.id.reset_confirm_et);
		findViewById(R.id.reset_submit_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = et_new.getText().toString();
				if (TextUtils.isEmpty(pwd)) {
					Utils.showToast(context, "请输入密码!");
					return;
				}
				// A non-empty password with an empty confirm box fails here, since the strings
				// differ.
				if (!pwd.equals(et_confirm.getText().toString())) {
					Utils.showToast(context, "两次输入的密码不一致");
					return;
				}
				StringEntityParams params = new StringEntityParams();
				params.putMap("phone", phone);
				params.putMap("code", vcode);
				params.putMap("password", pwd);
				RequestMethod.getInstance().requescommon(context,
						"user/findPwd", params.getMap(), null, handler, FINDPWD_SUCCESS, 0);
			}
		});
	}

	/**
	 * Disables the code button and starts the countdown; a zero delay runs the first tick on the
	 * handler's next pass.
	 */
	private void refreshCodebtn() {
		btn_vcode.setBackgroundResource(R.drawable.code_press);
		btn_vcode.setEnabled(false);
		handler.postDelayed(runnable, 0);
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Trace: the first tick shows "180S" and drops to 179; the 181st tick shows "0S" and
			// drops to -1, which restores the button, so the wait is about 181 seconds.
			btn_vcode.setText(expireSec + "S");
			expireSec--;
			if (expireSec <= -1) {
				handler.removeCallbacks(runnable);
				btn_vcode.setBackgroundResource(R.drawable.login_btn);
				btn_vcode.setText("获取验证码");
				btn_vcode.setEnabled(true);
				expireSec = 180;
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Stops pending ticks so runnable does not touch views after the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETSMSCODE_SUCCESS: {
				// The reply object is cast to String; only exactly "true" counts as sent.
				if (((String) msg.obj).equals("true")) {
					refreshCodebtn();
					Utils.showToast(context, "验证码已发送");
				} else {
					Utils.showToast(context, "获取验证码失败");
				}
				break;
			}
			case FINDPWD_SUCCESS: {
				// Reaching this code is taken as success: the toast shows and the activity
				// finishes.
				Utils.showToast(context, "密码重置成功");
				finish();
				break;
			}
			}
		}
	};

}
