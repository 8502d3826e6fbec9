/*
 * Sends HTTP requests through Requestor and hands each result to a caller's Handler as a Message.
 * The class is a lazily created singleton, and all requests share one progress dialog. The times
 * field counts requests in flight: the first one shows the dialog and it is dismissed when the
 * count returns to 0. Of the three requescommon overloads, two POST and one GETs. The first
 * delivers the whole parsed JSON body. The other two read a success/message/result wrapper and
 * deliver only "result" as a String. A FAILED code of 0 means "show a toast" instead of sending a
 * failure message.
 */
package com.welvavex.tongyouji.https;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.dialog.ProgressDialog;
import com.welvavex.tongyouji.utils.SharedPreferenceUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;

/**
 * 请求方法的封装类
 * 可以将同样的方法封装成为对象
 * 再通过不同的参数设置达到相同请求的目的
 *
 * */
public class RequestMethod {
	private static RequestMethod instance;
	private static String TAG = "RequestMethod";
	private ProgressDialog dialog;
	/**
	 * Number of requests whose dialog is still pending; 0 means no dialog is owned.
	 */
	private int times = 0;

	/**判断是否存在这个对象*/
	public static RequestMethod getInstance(){
		// Created on first use; every caller then shares this instance, and with it the dialog and
		// the counter.
		if(instance==null){
			instance = new RequestMethod();
		}
		return instance;
	}
	
	/**
	 * 设置等待框次数
	 * */
	public void setTimes(){
		// Resets the counter and drops the dialog, so the next request will create and show a
		// fresh one.
		times = 0;
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
	}
	
	public void setDialogHide(){
		// Leaving the counter at 1 stops requests from showing a dialog. For example, a request
		// raises it from 1 to 2, its reply lowers it back to 1, and no dialog is ever created.
		times = 1;
		if(dialog!=null){
			dialog.dismiss();
			dialog = null;
		}
		
	}
	
	public void setDialogHighLight(Context context){
		// Counts as one more pending user and reuses an existing dialog, so a later reply that
		// brings the count to 0 will dismiss it.
		times++;
		if (dialog == null) {
			dialog = new ProgressDialog(context); 
		}
		dialog.show();
	}
	
	public int getTimes(){
		return times;
	}
	/*
	* context 上下文
	* url 地址
	* entity 参数实体
	* handler 处理放
	* SUCCESS：成功标识
	* FAILED：失败标识
	* */
	public void requescommon(final Context context, String url, StringEntity entity,
			final Handler handler, final int SUCCESS,final int FAILED){
		if(!Utils.isNetWorkConnected(context)){
			Utils.showToast(context, "无网络,请检测网络!");
			return;
		}
		
		// Only the first concurrent request opens the dialog. With two requests the count goes 0
		// to 1 (dialog shown) then 2. The first reply brings it to 1 and the dialog stays. The
		// second brings it to 0 and the dialog is dismissed.
		if(times == 0){ 
			dialog = new ProgressDialog(context); 
			dialog.show();
		}
		times++;
		Requestor.post(context, url, entity, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// 请求结束
				times --;
				if(times == 0&&dialog!=null){
					dialog.dismiss();
					dialog = null;
				}
				// Logging happens before the status check, so error bodies are logged too.
				printOutToConsole(responseBody == null ? null : new String(responseBody));
			
				if(statusCode == HttpStatus.SC_OK&&responseBody!=null&&responseBody.length>0)
				{
					// The whole body goes to the handler as a JSONObject, unlike the other
					// overloads, which pass only the "result" string.
					JSONObject resultObj = JSONObject.parseObject(new String(responseBody));
					Message msg = new Message();
					msg.obj = resultObj;
					msg.what = SUCCESS;
					handler.sendMessage(msg);
				}else {
					// A FAILED code of 0 cannot be delivered as a message; it selects the toast
					// instead.
					if(FAILED!=0)
						handler.sendEmptyMessage(FAILED);
					else Utils.showToast(context, "网络连接失败!请检查网络设置");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				 // The counter is lowered here only while the dialog is still showing.
				 if (dialog != null && dialog.isShowing()){
					 times --;
					 if(times==0){
						 dialog.dismiss();
						 dialog = null;
					 }
					
				}
				if(FAILED!=0)
					handler.sendEmptyMessage(FAILED);
				else Utils.showToast(context, "网络连接失败!请检查网络设置");
				// The body of a failed response is logged only when the server sent one.
				if (responseBody != null) {
					Log.d("TongYouJi_TAG","Result onFailure="+new String(responseBody));
				}
			
			}
		});
	}
	
	/**
	 * POSTs with both a key-value map and an entity, and expects a body of the form {success,
	 * message, result}.
	 */
	public void requescommon(final Context context, String url,
			Map<String, String> urlchar,StringEntity entity,
			 final Handler handler, final int SUCCESS,final int FAILED){
		if(!Utils.isNetWorkConnected(context)){
			Utils.showToast(context, "无网络,请检测网络!");
			return;
		}
		
		if(times==0) {
			dialog = new ProgressDialog(context); 
			dialog.show();
		}
		times++;
		Requestor.post(context, url, urlchar, entity,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// 请求结束
				times --;
				if(times == 0&&dialog!=null){
					dialog.dismiss();
					dialog = null;
				}
				printOutToConsole(responseBody == null ? null : new String(responseBody));

				if(statusCode == HttpStatus.SC_OK&&responseBody!=null&&responseBody.length>0){
					JSONObject resultObj = JSONObject.parseObject(new String(responseBody));
					// getBooleanValue yields false when "success" is absent, so such a reply takes
					// the failure branch.
					boolean restag = resultObj.getBooleanValue("success");
					String message = resultObj.getString("message");
					String result = resultObj.getString("result");

					if(restag) {//成功
						Message msg = new Message();
						msg.obj = result;
						msg.what = SUCCESS;
						handler.sendMessage(msg);
					}else{//有信息提示
						// When the server reports failure, its own "message" text is toasted if
						// the caller gave no FAILED code.
						if (FAILED!=0)
							handler.sendEmptyMessage(FAILED);
						else Utils.showToast(context, message);
					}
				}else{
					if (FAILED!=0)
						handler.sendEmptyMessage(FAILED);
					else Utils.showToast(context, "网络连接失败!请检查网络设置");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dialog != null && dialog.isShowing()){
					 times --;
					 if(times==0){
						 dialog.dismiss();
						 dialog = null;
					 }
				}
				if(FAILED!=0)
					handler.sendEmptyMessage(FAILED);
				else Utils.showToast(context, "网络连接失败!请检查网络设置");
				if (responseBody != null) {
					Log.d("TongYouJi_TAG","Result onFailure="+new String(responseBody));
				}
			}
		});
	}
	
	
	/**
	 * GET variant: the params are sent as the query, and the reply is unwrapped the same way as in
	 * the map-based POST.
	 */
	public void requescommon(final Context context, String url,
			 RequestParams params,
			 final Handler handler, final int SUCCESS,final int FAILED){
		
		if(!Utils.isNetWorkConnected(context)){
			Utils.showToast(context, "无网络,请检测网络!");
			return;
		}
		
		if(times==0) {
			dialog = new ProgressDialog(context);
			dialog.show();
		}
		times ++;
		Requestor.get(context, url, params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// 请求结束
				times --;
				if(times == 0&&dialog!=null){
					dialog.dismiss();
					dialog = null;
				}
				printOutToConsole(responseBody == null ? null : new String(responseBody));
			
				if(statusCode == HttpStatus.SC_OK&&responseBody!=null&&responseBody.length>0){
					JSONObject resultObj = JSONObject.parseObject(new String(responseBody));
					boolean restag = resultObj.getBooleanValue("success");
					String message = resultObj.getString("message");
					String result = resultObj.getString("result");

					if(restag) {//成功
						Message msg = new Message();
						msg.obj = result;
						msg.what = SUCCESS;
						handler.sendMessage(msg);
					}else{//有信息提示
						if (FAILED!=0)
							handler.sendEmptyMessage(FAILED);
						else Utils.showToast(context, message);
					}
				}else{
					if (FAILED!=0)
						handler.sendEmptyMessage(FAILED);
					else Utils.showToast(context, "网络连接失败!请检查网络设置");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dialog != null && dialog.isShowing()){
					 times --;
					 if(times==0){
						 dialog.dismiss();
						 dialog = null;
					 }
					
				}
				if(FAILED!=0)
					handler.sendEmptyMessage(FAILED);
				else Utils.showToast(context, "网络连接失败!请检查网络设置");
				if (responseBody != null) {
					Log.d("TongYouJi_TAG","Result onFailure="+new String(responseBody));
				}
			}
		});
	}



	//**编辑个人信息**
	public void requestEditUserInfo(Context context,int tag,String values,
									  Handler handler,int SUCCESS,int FAILED){
		// The same three values fill both the map and the entity, and both go to the map-based
		// POST. The reply therefore reaches the handler as the "result" string. editItem carries
		// tag converted to a string, such as "3".
		StringEntityParams params = new StringEntityParams();
		params.putMap("UserId", SharedPreferenceUtils.getInstance().getUserId());
		params.putMap("editItem", tag+"");
		params.putMap("content", values);
		requescommon(context,Apis.user_edit,params.getMap(), params.getEntity(), handler, SUCCESS, FAILED);
	}


    //*日志*
	public final static void printOutToConsole( String s) {
        // Null or empty text logs nothing.
        if (!TextUtils.isEmpty(s)) {
            int len = s.length();
            // Long bodies are logged in 3000-character pieces because logcat cuts off long lines.
            // A 7000-character body logs ranges 0 to 3000, 3000 to 6000 and 6000 to 7000, the last
            // end being clamped to len.
            if (len > 3000) {
                int i = 0;
                int splitLength = 3000;
                int end = 0;
                while (i < len) {
                    end +=splitLength;
                    if (end>len) end = len;
                    Log.i(TAG, "onSuccess=========" + s.substring(i,  end));
                    i = end;
                }
            } else {
                Log.i(TAG, "onSuccess=========" + s);
            }
        }
    }
}
