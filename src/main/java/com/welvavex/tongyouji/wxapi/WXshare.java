/*
 * Shares a web page to WeChat, as a chat message when type is 1 and to the timeline for any other
 * type. The constructor creates the API and registers it with the app id, and every share then
 * uses that instance. shareWx(int, WxshareEntity) downloads the thumbnail with Picasso on a
 * background thread and passes it to the private Bitmap overload. The public String overload
 * instead reads a local image path, or falls back to the app icon. Both overloads return the
 * result of sendReq, or false when WeChat is not installed.
 */
package com.welvavex.tongyouji.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.entity.WxshareEntity;
import com.welvavex.tongyouji.utils.ConstantUtil;
import com.welvavex.tongyouji.utils.PhotoUtils;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

public class WXshare {
	private Context	context;

	private IWXAPI wxApi;

	public WXshare(Context context) {
		this.context = context;
		wxApi = WXAPIFactory.createWXAPI(context, ConstantUtil.WX_APPID);
		wxApi.registerApp(ConstantUtil.WX_APPID);
	}

	public void shareWx(final int type, final WxshareEntity wx) {
		final String imgUrl = wx.getImg_url();
		// Only a non-empty image URL starts a share; with an empty one this method does nothing.
		if (!TextUtils.isEmpty(imgUrl)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Picasso's get() blocks, which is why it runs on its own thread; if an
						// IOException occurs, it is printed and no share is sent.
						Bitmap bitmap = Picasso.with(context).load(imgUrl).resize(120, 120).get();
						shareWx(type, wx.getTitle(), wx.getLink(),PhotoUtils.getBitmapBysize(bitmap, 32), wx.getDesc());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public boolean shareWx(int type, String titel, String link, String imgpath, String des) {
		boolean flag = false;
		if (!wxApi.isWXAppInstalled()) {
			Utils.showToast(context, "未安装微信客户端");
		} else {
			WXWebpageObject wxobj = new WXWebpageObject();
			wxobj.webpageUrl = link;
			WXMediaMessage msg = new WXMediaMessage(wxobj);
			// A null title or description is sent as an empty string.
			msg.title = titel == null ? "" : titel;
			msg.description = des == null ? "" : des;
			if(!TextUtils.isEmpty(imgpath)) {
				// imgpath is read through PhotoUtils.ratio with a 120 by 120 bound before being
				// set as the thumbnail.
				Bitmap bmp = PhotoUtils.ratio(imgpath, 120, 120);
				msg.setThumbImage(bmp);
			} else {
				Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.tyj_icon);
				msg.setThumbImage(thumb);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// For example, type 1 gives WXSceneSession, while 0 or 2 gives WXSceneTimeline.
			req.scene = (type == 1) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			flag = wxApi.sendReq(req);
		}
		return flag;
	}

	private boolean shareWx(int type, String titel, String link, Bitmap bitmap, String des) {
		boolean flag = false;
		if (!wxApi.isWXAppInstalled()) {
			Utils.showToast(context, "未安装微信客户端");
		} else {
			WXWebpageObject wxobj = new WXWebpageObject();
			wxobj.webpageUrl = link;
			WXMediaMessage msg = new WXMediaMessage(wxobj);
			msg.title = titel == null ? "" : titel;
			msg.description = des == null ? "" : des;
			// A null bitmap leaves the message without a thumbnail, unlike the public overload,
			// which falls back to the app icon.
			if(bitmap != null) {
				msg.setThumbImage(bitmap);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = (type == 1) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			flag = wxApi.sendReq(req);
		}
		return flag;
	}

}
