/*
 * Wraps View.postOnAnimation (API 16) so the Runnable runs on the next animation frame.
 */
package com.welvavex.tongyouji.views;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * android 4.1 的一些高级API
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
public class  SDK16 {  
	
	public static void postOnAnimation(View v , Runnable r){
		v.postOnAnimation(r);
	}
}
