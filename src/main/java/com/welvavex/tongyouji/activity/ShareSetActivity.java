/*
 * Shows a grid of share tags backed by ShareSetAdapter under a title with a 完成 menu action.
 * Tapping that action returns the adapter's tag list to the caller as the "tags" string-list extra
 * with RESULT_OK, then closes the screen.
 */
package com.welvavex.tongyouji.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.adapter.ShareSetAdapter;

public class ShareSetActivity extends BaseActivity implements OnClickListener
{
	private GridView sharesetgv;
	private ShareSetAdapter Adapter;

	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_shareset);
		sharesetgv=(GridView) findViewById(R.id.sharesetgv);
		Adapter=new ShareSetAdapter(this);
		sharesetgv.setAdapter(Adapter);
	}

	@Override
	protected void bindView()
	{
		setTitle("分享设置","完成");
	}

	@Override
	protected void setOnClick()
	{
		// The title bar's menu view is routed to onClick, which reacts only to the menu_tv id.
		tv_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
			case R.id.menu_tv:
				Intent data=new Intent();
				data.putStringArrayListExtra("tags", Adapter.getTagList());
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			default:
				break;
		}	
	}

}
