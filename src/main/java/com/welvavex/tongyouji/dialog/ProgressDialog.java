/*
 * A loading dialog that the user cannot cancel, showing the message "数据加载中......" by default in a
 * view about 60% of the screen wide. The two extra constructors run the base constructor first and
 * then replace that text, and setPressText can change it later. When the dialog is dismissed or
 * cancelled, it calls setTimes on the shared RequestMethod instance.
 */
package com.welvavex.tongyouji.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.https.RequestMethod;

public class ProgressDialog extends Dialog{

	private Context context;
	
	private TextView tv_msg;
	
	public ProgressDialog(Context contex) {
		super(contex, R.style.Theme_Light_CustomDialog_Blue);
		this.context = contex;
		setCancelable(false);
		View view = getLayoutInflater().inflate(R.layout.common_loading_diloag, null);
		// The width is the screen width from Utils.getScreenWidth times 0.6, cut to an int, so a
		// width of 1080 gives 648.
		setContentView(view, new TableLayout.LayoutParams((int)(Utils.getScreenWidth(contex)*0.6), TableLayout.LayoutParams.WRAP_CONTENT));
		tv_msg = (TextView) findViewById(R.id.textview);
		tv_msg.setText("数据加载中......");
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				RequestMethod.getInstance().setTimes();
			}
		});
		// Dialog.cancel() also dismisses the dialog, so a cancel runs setTimes here and then again
		// in the dismiss listener.
		setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				RequestMethod.getInstance().setTimes();
			}
		});
	}
	
	public ProgressDialog(Context context,int res){
		this(context);
		// res goes to TextView.setText(int), so it must be a string resource id, not a number to
		// display.
		tv_msg.setText(res);
	}
	
	public ProgressDialog(Context context,CharSequence str) {
		this(context);
		tv_msg.setText(str);
	}
	
	/**
	 * 设置提示内容
	 * 
	 * @param text
	 */
	public final void setPressText(CharSequence text) {
		tv_msg.setText(text);
	}
	
}
