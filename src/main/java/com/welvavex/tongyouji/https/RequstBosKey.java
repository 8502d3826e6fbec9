/*
 * Fetches access keys for the current user and caches them. getBosKey posts the user id from
 * SharedPreferenceUtils through Requestor. The reply comes back asynchronously. On a successful
 * reply, the parsed ak, sk and session token are written back into the same preferences. Any other
 * outcome shows a toast instead.
 */
package com.welvavex.tongyouji.https;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.welvavex.tongyouji.base.App;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.entity.BosKeyEntity;
import com.welvavex.tongyouji.utils.SharedPreferenceUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class RequstBosKey {
	private SharedPreferenceUtils pre;
	private Context context;

	public RequstBosKey(){
		 // The application context is used, so toasts can be shown without an Activity.
		 context = App.Appcontext;
		 pre =SharedPreferenceUtils.getInstance();
	}

	public void getBosKey() {
		StringEntityParams params = new StringEntityParams();
		params.putMap("userId", pre.getUserId());
		Requestor.post(context, "BaiduCloudEngine", params.getMap(), null,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						// A 200 with no body takes the same network-failure toast as onFailure.
						if (statusCode == 200 && null != responseBody) {
							Log.i("getbos", new String(responseBody));
							JSONObject resultObj = JSONObject
									.parseObject(new String(responseBody));

							// getBooleanValue gives false when "success" is absent, so a reply
							// without the flag shows its message as a toast.
							boolean restag = resultObj
									.getBooleanValue("success");
							String message = resultObj.getString("message");
							String result = resultObj.getString("result");
							if (restag) {

								BosKeyEntity boskey= JSONObject.parseObject(result,BosKeyEntity.class);
								// The three values are stored only when the result parses to an
								// entity; nothing else clears earlier cached keys.
								if(boskey!=null){
									pre.setAk(boskey.getAk());
									pre.setSetionToken(boskey.getSessionToken());
									pre.setSk(boskey.getSk());
									Log.e("bos key",boskey.toString());
								}
							} else {
								Utils.showToast(context, message);
							}
						} else {
							Utils.showToast(context, "网络连接失败!请检查网络设置");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						Utils.showToast(context, "网络连接失败!请检查网络设置");
						if (null != responseBody) {
							Log.d("TongYouJi_TAG",
									"Result onFailure=" + new String(responseBody));
						}
					}
				});
	}
}
