package com.welvavex.tongyouji.others;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;

import com.welvavex.tongyouji.https.Apis;
import com.welvavex.tongyouji.https.Requestor;
import com.welvavex.tongyouji.https.StringEntityParams;
import com.welvavex.tongyouji.utils.SharedPreferenceUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取手机通讯录并上传到服务器
 */
public class ObtainDirectory {

	private Context context;

	public ObtainDirectory(Context context) {
		this.context = context;
	}

	/**
	 * 上传通讯录, 服务器返回的文字("添加成功"为成功)以 msg.obj 交给 handler, msg.what = what
	 */
	public void saveDirectory(final Handler handler, final int what) {
		JSONArray list = new JSONArray();
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("name", cursor.getString(0));
					obj.put("phone", cursor.getString(1));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				list.put(obj);
			}
			cursor.close();
		}
		StringEntityParams params = new StringEntityParams();
		params.putMap("UserId", SharedPreferenceUtils.getInstance().getUserId());
		params.put("addressBook", list);
		Requestor.post(context, Apis.user_saveDirec, params.getMap(), params.getEntity(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							JSONObject resultObj = new JSONObject(new String(responseBody));
							Message msg = new Message();
							msg.what = what;
							msg.obj = resultObj.getBoolean("success") ? resultObj.getString("result")
									: resultObj.getString("message");
							handler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
				});
	}
}
