/*
 * Shows a non-cancelable dialog with a text message and a round progress bar, which callers update
 * through the setters.
 */
package com.welvavex.tongyouji.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.views.RoundProgressBar;

public class RoundProgressDialog extends Dialog {

	private Context context;
	private RoundProgressBar roundProgressBar;
	private TextView msg;

	public RoundProgressDialog(Context context) {
		super(context, R.style.Theme_Light_CustomDialog_Blue);
		this.context = context;
		// Back presses and outside touches cannot dismiss it, so the owner must dismiss it.
		setCancelable(false);
		View view = getLayoutInflater().inflate(R.layout.roundprogressbar, null);
		// The width is 60% of the screen width, for example 648 px on a 1080 px screen, and the
		// height wraps the content.
		setContentView(view, new TableLayout.LayoutParams((int) (Utils.getScreenWidth(context) * 0.6), TableLayout.LayoutParams.WRAP_CONTENT));
		msg = (TextView) view.findViewById(R.id.msg);
		// This must come after setContentView, because the dialog searches only its installed
		// content.
		roundProgressBar = (RoundProgressBar)findViewById(R.id.roundProgressBar);
	}

	public void setMsg(String msg) {
		this.msg.setText(msg);
	}

	public void setProgressBarMax (int max) {
		roundProgressBar.setMax(max);
	}

	public void setProgressBarProgress (int progress) {
		roundProgressBar.setProgress(progress);
	}
}
