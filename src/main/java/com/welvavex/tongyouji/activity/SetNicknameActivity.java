/*
 * Collects a nickname to finish a phone registration whose phone and password arrive as intent
 * extras. The submit button validates the text and calls complete, which posts all three to
 * user/userRegister. The reply comes back later on the handler under the REGISTER_SUCCESS code.
 * There the JSON code field either stores the new user id and returns to login, or shows a
 * duplicate-phone or duplicate-nickname toast.
 */
package com.welvavex.tongyouji.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.https.StringEntityParams;

/**
 * 设置用户昵称（注册用户）
 */
public class SetNicknameActivity extends BaseActivity{
	
	private EditText et_nick;
	private ImageView iv_delete;
	private Button btn_submit;
	/**
	 * Filled from the intent in bindView; complete refuses to send the request if either this or
	 * pwd is null or empty.
	 */
	private String phone;
	private String pwd;
	
	/**
	 * Passed to requescommon as the message code and matched in handleMessage to route the
	 * registration reply.
	 */
	private final int REGISTER_SUCCESS = 1;
	private final int THIRDREGISTER_SUCCESS = 2;
	@Override
	protected void initView() {
		setContentView(R.layout.set_nickname_layout);
		et_nick = (EditText) findViewById(R.id.setnick_name_et);
		iv_delete = (ImageView) findViewById(R.id.setnick_delete_iv);
		btn_submit = (Button) findViewById(R.id.setnick_submit_btn);
	}

	@Override
	protected void bindView() {
		setTitle("设置昵称", null);
		phone = getIntent().getStringExtra("phone");
		pwd = getIntent().getStringExtra("pwd");
	}

	@Override
	protected void setOnClick() {
		et_nick.addTextChangedListener(watcher);
		iv_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_nick.setText("");
			}
		});
		btn_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String nickname = et_nick.getText().toString();
				// isDigitsOnly also returns true for an empty string, so "" and "123" both get
				// this prompt while "abc1" is sent.
				boolean isNumeric = TextUtils.isDigitsOnly(nickname);		//判断字符串是否是纯数字
				if(isNumeric){
					Utils.showToast(context, "请输入昵称!");
				}else{
					complete(nickname);
				}
			}
		});
		
	}
	
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			// isEmpty covers null and zero length, so the clear icon also hides after the delete
			// icon empties the field.
			if(TextUtils.isEmpty(str)){
				iv_delete.setVisibility(View.GONE);
			}else{
				iv_delete.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private void complete(String nickname){
		if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)){
			StringEntityParams params = new StringEntityParams();
			// The phone number doubles as the account name, so it is sent under both account and
			// phone.
			params.putMap("account", phone);
			params.putMap("password", pwd);
			params.putMap("phone", phone);
			params.putMap("nickname", nickname);
			RequestMethod.getInstance().requescommon(context, "user/userRegister", params.getMap(), null, handler, REGISTER_SUCCESS, 0);
		}else{
			Utils.showToast(context, "参数丢失");
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case REGISTER_SUCCESS:
				// msg.obj is cast to the raw response body String; codes other than 0, 1 and 2
				// give no feedback.
				JSONObject o = JSONObject.parseObject((String)msg.obj);
				int code = o.getIntValue("code");
				if(code == 0){
					String userId = o.getString("userId");
					pre.setUserId(userId);
					pre.setMobilephone(phone);
					Utils.showToast(context, "注册成功");
					Intent intent = new Intent(SetNicknameActivity.this,LoginActivity.class);
					// CLEAR_TOP reuses a LoginActivity already in the task and drops the screens
					// above it instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(code == 1){
					Utils.showToast(context, "该手机已注册");
				}else if(code == 2){
					Utils.showToast(context, "昵称重复");
				}
				break;
			}
		}
	};

}
