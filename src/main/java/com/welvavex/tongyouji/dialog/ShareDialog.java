/*
 * A share dialog that fills a GridView with the given ShareItemEntity list through
 * ShareGridAdapter and reports which entry was tapped. The constructor must call initView first,
 * because setData and setOnClick use the grid and cancel views that initView looks up. Tapping the
 * cancel layout or touching outside the dialog closes it. Tapping a grid cell passes that entry's
 * share id to the callback set with setOnChooiseItemClick, and the dialog stays open.
 */
package com.welvavex.tongyouji.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.adapter.ShareGridAdapter;
import com.welvavex.tongyouji.entity.ShareItemEntity;

import java.util.ArrayList;

public class ShareDialog extends Dialog {
	private Context context;
	private LinearLayout ll_cancel;// 取消布局

	private ArrayList<ShareItemEntity> shareList;
	private GridView grid; //分享主界面

	public ShareDialog(Context context,ArrayList<ShareItemEntity> list) {
		super(context, R.style.transparentFrameWindowStyle);
		this.context = context;
		this.shareList = list;
		initView();

		setData();
		setOnClick();
	}


	private void initView(){
		View view = getLayoutInflater().inflate(R.layout.share_dialog_layout,null);
		this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.choose_dialog_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The context is cast to Activity, so this dialog must be built with an Activity. The y
		// offset is set to the full display height.
		wl.y = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.FILL_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.onWindowAttributesChanged(wl);
		this.setCanceledOnTouchOutside(true);// 点击边框外关闭dialog
		ll_cancel = (LinearLayout)findViewById(R.id.share_cancel);
		grid = (GridView)findViewById(R.id.share_grid);
	}

	private void setData(){
		ShareGridAdapter adapter = new ShareGridAdapter(context,shareList);
		grid.setAdapter(adapter);
	}

	private void setOnClick(){
		ll_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes the same list the adapter shows, so cell n maps to
				// shareList entry n. The callback must be set before any tap, because it is called
				// here without a null check.
				int type = shareList.get(position).getShareId();
				chooiseItemClick.chooiseItem(type);
			}
		});

	}
	/**
	 * 选择某项回调接口
	 */
	public interface chooiseItemClick{
		public abstract void chooiseItem(int flag);
	}

	private chooiseItemClick chooiseItemClick;

	public void setOnChooiseItemClick(chooiseItemClick c){
		this.chooiseItemClick = c;
	}
}
