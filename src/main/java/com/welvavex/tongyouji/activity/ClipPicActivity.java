package com.welvavex.tongyouji.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.utils.PathUtil;
import com.welvavex.tongyouji.utils.PhotoUtils;
import com.welvavex.tongyouji.views.ClipImageLayout;

/**
 * 裁剪个人头像的Activity
 *
 */
public class ClipPicActivity extends Activity {

	private TextView tv_cancel; // 取消 
	private TextView tv_submit; // 确定
	private ClipImageLayout clipImg;
    private Bitmap bmap ;
    public static Bitmap bmp=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_pic_layout);
		clipImg = ((ClipImageLayout) findViewById(R.id.crop_image));
		tv_cancel = (TextView) findViewById(R.id.clip_cancel);
		tv_submit = (TextView) findViewById(R.id.clip_submit);
		
		initData();
		setOnclick();
	}

	private void initData() {
		String path = getIntent().getStringExtra("path");
		bmap = PhotoUtils.getBitmap(path, 1);
		// A path that cannot be decoded closes the screen at once with RESULT_CANCELED.
		if (bmap == null) {
			Utils.showToast(ClipPicActivity.this, "图片信息不完整！");
			setResult(RESULT_CANCELED);
			finish();
		} else {
			// The bitmap is rotated by the degree read from the same path before it is shown for
			// cropping.
			bmap = PhotoUtils.rotaingImageView(
					PhotoUtils.readPictureDegree(path), bmap, 1);// 旋转图片
			clipImg.setImageDrawable(new BitmapDrawable(getResources(), bmap));
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first BACK event is handled here; repeats from holding the key go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
			// 点击BACK按钮退出，相当于点击取消
			setResult(RESULT_CANCELED);  
			clipImg=null;
			if(!bmap.isRecycled()){
				bmap.recycle();
				bmap=null;
			}
			System.gc();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void setOnclick() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);  
				clipImg=null;
				if(!bmap.isRecycled()){
					bmap.recycle();
					bmap=null;
				}
				System.gc();
				finish();  
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null clip leaves the screen open so the user can try again.
				Bitmap cimg=clipImg.clip();
				if(cimg!=null){
					// The crop is saved before any bitmap is recycled. RESULT_OK carries no data,
					// so the caller must read the image from this path.
					PhotoUtils.saveBitmap(PathUtil.getAvatarTmpPath(), cimg, true);
					/****************当我们重复裁剪的时候要先释放之前的*****************/
					clipImg=null;
					if(!bmap.isRecycled()){
						bmap.recycle();
						bmap=null;
					}
					if(!cimg.isRecycled()){
						cimg.recycle();
					}
					System.gc();
					/*******************************/
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

}
