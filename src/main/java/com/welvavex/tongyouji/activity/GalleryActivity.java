/*
 * Full-screen pager over every image path in "allurl" that lets the user tick or untick each image
 * in the "select_result" list. The page listener keeps location and the tick icon in step with the
 * current page. The delete button edits resultList and refreshes the confirm button. Leaving by
 * back returns the selection with RESULT_OK. Confirming sends the selection and its first item as
 * the cover to EditTravelsActivity, either by starting it or as result 0x110, depending on "from".
 */
package com.welvavex.tongyouji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.adapter.BrowsePageAdapter;
import com.welvavex.tongyouji.views.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity{
	// 返回按钮
	private TextView back_bt;
	// 发送按钮
	private Button send_bt;
	//删除按钮
	private ImageView del_bt;
	//顶部显示预览图片位置的textview
	private TextView positionTextView;
	//当前预览图片的位置
	private int location = 0;

	RelativeLayout photo_relativeLayout;

	private ArrayList<String> allimgList;//这个包含了所有图片的位置
	private ArrayList<String> resultList;//这个是从前一个Activity传递过来的所有的点击的图片的数据
	private BrowsePageAdapter browseAdapter;//这个是ViewPage的adapter

	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> drr = new ArrayList<String>();
	public List<String> del = new ArrayList<String>();

	private ViewPagerFixed pager;//这个因该是实现滑动的View
	private Context context;
	private Intent intent;
	private int from = 0;//这个是判断从那个页面跳转过来的
	/**
	 * Read but not used; the starting page comes from the "ID" extra.
	 */
	private int CurrentItem;//这个是从前一个界面传递过来的当前预览图片的位置
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		context = this;
		//初始化控件
		back_bt = (TextView) findViewById(R.id.back_bt);
		send_bt = (Button) findViewById(R.id.send_button);
		del_bt = (ImageView) findViewById(R.id.gallery_del);
		back_bt.setOnClickListener(new BackListener());
		send_bt.setOnClickListener(new GallerySendListener());
		del_bt.setOnClickListener(new DelListener());
		intent = getIntent();
		//获取前一个界面的数据
		from = intent.getIntExtra("from", 0);
		resultList = intent.getStringArrayListExtra("select_result");
		allimgList = intent.getStringArrayListExtra("allurl");
		CurrentItem = intent.getIntExtra("CurrentItem", 0);
		// Runs before the pager is built, and needs send_bt and resultList to be already set.
		isShowOkBt();
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		pager.setOnPageChangeListener(pageChangeListener);

		//这个因该就是实现预览图片滑动的adapter
		browseAdapter = new BrowsePageAdapter(context, allimgList);
		pager.setAdapter(browseAdapter);
		int id = intent.getIntExtra("ID", 1);//获取当前页面预览图片的位置
		// "ID" is 1-based. The default of 1 opens page 0.
		pager.setCurrentItem(id - 1);
	}


	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		// location stays 0 until a page is selected, and toggles act on the page at location.
		public void onPageSelected(int arg0) {
			location = arg0;
			String currenturl = allimgList.get(arg0);
			if(resultList.contains(currenturl)){
				del_bt.setImageResource(R.drawable.choise_press);
			}else{
				del_bt.setImageResource(R.drawable.choise_normal);
			}

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 返回按钮监听
	 */
	private class BackListener implements View.OnClickListener {// 返回按钮监听

		@Override
		public void onClick(View v) {
			onFinsh();
		}
	}

	private class DelListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Toggles the current image in and out of the selection. remove(Object) drops only the
			// first matching path.
			String currenturl = allimgList.get(location);
			if(resultList.contains(currenturl)){
				del_bt.setImageResource(R.drawable.choise_normal);
				resultList.remove(currenturl);
			}else{
				del_bt.setImageResource(R.drawable.choise_press);
				resultList.add(currenturl);
			}
			send_bt.setText("确定("+resultList.size()+")");
			isShowOkBt();


		}

	}

	/**
	 * 完成按钮的监听
	 */
	private class GallerySendListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GalleryActivity.this, EditTravelsActivity.class);
			intent.putStringArrayListExtra("select_result", resultList);
			// The first selected path becomes the cover. isShowOkBt makes this button unclickable
			// while the selection is empty.
			intent.putExtra("cover",resultList.get(0));

			Log.i("lilu", "from = "+from);
			// "from" 0 starts a new editor screen; any other value returns to the caller.
			if (from == 0) {
				startActivity(intent);
			}else{
				setResult(0x110,intent);
			}
			finish();
		}
	}

	// 返回监听事件
	private void onFinsh(){
		Intent data = new Intent();
		data.putStringArrayListExtra("select_result", resultList);
		setResult(Activity.RESULT_OK, data);
		finish();
	}


	@Override
	public void onBackPressed() {
		onFinsh();
	}

	/**
	 * 当前的是否需要显示完成按钮
	 */
	public void isShowOkBt() {
		// With no selection, the label keeps its last text and the button is greyed and made
		// unclickable.
		if (resultList.size() > 0) {
			send_bt.setText("确定" + "(" + resultList.size()  + ")");
			send_bt.setPressed(true);
			send_bt.setClickable(true);
			send_bt.setTextColor(Color.WHITE);
		} else {
			send_bt.setPressed(false);
			send_bt.setClickable(false);
			send_bt.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

}
