/*
 * Shows a web URL inside a HomeFragment placed in h5_frame and, when the intent asks for it,
 * shares a note to WeChat using its title, cover and a noteId-based link. A "refresh" flag on the
 * first intent or on a later one sent to this activity instead tells the existing HomeFragment
 * instance to go back to its home page.
 */
package com.welvavex.tongyouji.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.entity.WxshareEntity;
import com.welvavex.tongyouji.fragments.HomeFragment;
import com.welvavex.tongyouji.wxapi.WXshare;

public class LoadingH5Activity extends BaseActivity{

	private HomeFragment myfragment;
	private String url;


	@Override
	protected void initView() {
		setContentView(R.layout.test_layout);
		Log.i("h5page", "\u8d70\u8fd9\u91cc\u4e86initView");
		// The refresh flag is checked both here and in onNewIntent, so it works whether the
		// activity is new or reused.
		if (getIntent().getBooleanExtra("refresh", false)) {
			finishOnrefush();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("h5page", "\u8d70\u8fd9\u91cc\u4e86onNewIntent");
		if (intent.getBooleanExtra("refresh", false)) {
			finishOnrefush();
		}
	}
	
	@Override
	protected void bindView() {
		url = getIntent().getStringExtra("weburl");
		if (TextUtils.isEmpty(url)) {
			return;
		}
		myfragment = new HomeFragment(url,true);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace drops any fragment already in h5_frame.
		ft.replace(R.id.h5_frame, myfragment);
		ft.commit();

		int isshare =getIntent().getIntExtra("isshare",0);
		// With "isshare" 0 or absent, the page is only loaded.
		if (isshare==0) {
			return;
		}
		String title=getIntent().getStringExtra("title");
		String cover=getIntent().getStringExtra("cover");
		String noteId=getIntent().getStringExtra("noteId");
		// The share link needs a noteId; without one nothing is shared.
		if (TextUtils.isEmpty(noteId)) {
			return;
		}
		String link = "http://test.notes-host.example/Travel/ShareNotesDetail?noteId="+noteId;
		WxshareEntity share=new WxshareEntity();
		share.setTitle(title);
		share.setImg_url(cover);
		share.setLink(link);
		WXshare wxshare = new WXshare(this);
		if(cover.indexOf("http://")!=-1)//判断是否有网络图片
		{
			wxshare.shareWx(2, share);
		}else{//没有网络图片
			boolean sent = wxshare.shareWx(2, title, link, cover, "");
			if(!sent)//转成bytearray有一个限制，所以图片太大会失败
			{
				Utils.showToast(context, "\u56fe\u7247\u592a\u5927\uff0c\u5206\u4eab\u5931\u8d25");
			}
		}



	}
	@Override
	protected void setOnClick() {

	}
	//刷新首页
	private void finishOnrefush() {
		// With no live HomeFragment instance, refresh does nothing.
		if (HomeFragment.getInstance()!=null) {
			HomeFragment.getInstance().refushTohome();
		}
	}
}
