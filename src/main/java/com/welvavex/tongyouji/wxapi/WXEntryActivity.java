/*
 * Receives WeChat SDK callbacks and routes each one by error code and response type. For a
 * successful login, the authorization code is posted to the backend endpoint
 * "user/userLoginByWeiXin". The JSON reply is read in handler, which either stores the userId and
 * token and opens MainActivity, or passes the returned profile to RegisterActivity when no userId
 * comes back. A successful share shows a toast and asks HomeFragment, if it exists, to refresh.
 * wxApi is created in onCreate and used again in onNewIntent, so onCreate must run first.
 */
package com.welvavex.tongyouji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.welvavex.tongyouji.activity.MainActivity;
import com.welvavex.tongyouji.activity.RegisterActivity;
import com.welvavex.tongyouji.base.App;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.entity.ThridLoginEntity;
import com.welvavex.tongyouji.fragments.HomeFragment;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.https.StringEntityParams;
import com.welvavex.tongyouji.utils.ConstantUtil;
import com.welvavex.tongyouji.utils.SharedPreferenceUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


	private IWXAPI wxApi;

	/**
	 * Codes matched against msg.what in handleMessage; WXGETCOED_SUCCESS is also passed to
	 * requescommon as the code for the reply.
	 */
	private final int WXGETCOED_SUCCESS=3;
	private final int WXGETCOED_FAILED=4;

	/**
	 * Compared with resp.getType() to tell a login response from a share response.
	 */
	private static final int RETURN_MSG_TYPE_LOGIN = 1; // 登录
	private static final int RETURN_MSG_TYPE_SHARE = 2; // 分享

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(this, ConstantUtil.WX_APPID);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		wxApi.handleIntent(getIntent(), this);
	}


	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

		Log.i("wx resp.errCode", resp.errCode + "");
		Log.i("wx resp.errStr",  resp.errStr + "");

		// Every errCode branch ends with finish(); under ERR_OK, a type other than login or share
		// only finishes.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				switch (resp.getType()) {
					case RETURN_MSG_TYPE_LOGIN:
						authWX(resp);

						break;
					case RETURN_MSG_TYPE_SHARE:
						Utils.showToast(this, "微信分享成功");
						if(HomeFragment.getInstance() != null) {
							HomeFragment.getInstance().refushToH5();
						}
						break;

				}
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Utils.showToast(this, "微信分享被拒绝");
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Utils.showToast(this, "取消微信分享");
				finish();
				break;
			default:
				Utils.showToast(this, "微信失败 ");
				finish();
				break;
		}
	}

	/**
	 *
	 * 微信登陆
	 */
	private void authWX(final BaseResp rep) {
		// The auth response is rebuilt from the activity's intent extras, and its code is
		// forwarded only if that response's own errCode is ERR_OK.
		SendAuth.Resp authresp=new SendAuth.Resp(getIntent().getExtras());
		if(authresp.errCode== BaseResp.ErrCode.ERR_OK){
			String code=authresp.code;
			wxlogin(code);
		}else {
			finish();
		}
	}


	/**
	 *
	 * 登陆
	 */
	private void wxlogin(String code) {
		StringEntityParams params = new StringEntityParams();
		params.putMap("code", code);
		// The loading dialog is hidden before the request; handler and WXGETCOED_SUCCESS are
		// passed so the success case below can match the reply.
		RequestMethod.getInstance().setDialogHide();
		RequestMethod.getInstance().requescommon(App.Appcontext,
				"user/userLoginByWeiXin", params.getMap(), null,
				handler, WXGETCOED_SUCCESS, 0);
	}

	private Handler	handler	=	new Handler()	{
		@Override
		public void handleMessage(Message msg) { // 处理msg
			switch	(msg.what)	{
				case WXGETCOED_SUCCESS:
					RequestMethod.getInstance().setTimes();
					SharedPreferenceUtils pre= SharedPreferenceUtils.getInstance();
					// msg.obj is parsed as a JSON string with userId, token and the third-party
					// profile fields.
					JSONObject result= JSONObject.parseObject((String) msg.obj);
					String	userId=result.getString("userId");
					// An empty or absent userId sends the user to registration with the returned
					// unionId, nickname and avatar, tagged with thridType 3.
					if (TextUtils.isEmpty(userId)){
						String thirdUnionId=result.getString("thirdUnionId");
						String nickName=result.getString("nickName");
						String headImg=result.getString("headImg");
						ThridLoginEntity thridparam=new ThridLoginEntity();
						thridparam.thridUnionId = thirdUnionId;
						thridparam.name = nickName;
						thridparam.headImg = headImg;
						thridparam.thridType = 3;
						Intent register=new Intent(WXEntryActivity.this, RegisterActivity.class);
						register.putExtra("thridparam", thridparam);
						startActivity(register);
						finish();
					}else{
						// The userId and token are saved through SharedPreferenceUtils before
						// MainActivity is opened.
						String	token=result.getString("token");
						pre.setUserId(userId);
						pre.setToken(token);
						Utils.showActivity(WXEntryActivity.this, MainActivity.class, true);
					}
					break;
				case WXGETCOED_FAILED:
					// The failure case only calls setTimes and closes the activity.
					RequestMethod.getInstance().setTimes();
					finish();
					break;
			}
		}
	};
}
