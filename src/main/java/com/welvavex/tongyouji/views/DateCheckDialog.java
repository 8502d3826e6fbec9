/*
 * Shows a bottom-anchored date picker with three PickerView wheels: years from 1950 to the current
 * year, and two-digit months and days. Changing the year or month rebuilds the day list to the
 * length that Utils.getDayByMouth gives. The chosen day is kept if it still exists, otherwise the
 * wheel moves to "01". setDefultDate moves the wheels to a parsed yyyy-MM-dd string. Confirming
 * sends a yyyy-MM-dd string to OnDateCheckedListener when one is set, and the dialog closes either
 * way.
 */
package com.welvavex.tongyouji.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavex.tongyouji.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 传递时间后会自动赋值
 * 
 */

public class DateCheckDialog extends Dialog {


	private PickerView yearView;
	private PickerView mouthView;
	private PickerView dayView;
	private List<String> dayList;
	private List<String> yearList;
	private List<String> mouthList;
	private TextView cancel;
	private TextView submit;
	private String defaultyear;
	private String defaultmouth;
	private String defaultday;
	

	
	/**
	 * initView fills the wheels here, so setDefultDate can be called as soon as the dialog is
	 * constructed.
	 */
	public DateCheckDialog(Context context) {
		super(context, R.style.MyDialog);
		initView(context);
	}
	
	/**
	 * 
	 * @param datestr yyyy-MM-dd
	 */
	public void setDefultDate(String datestr) {
		
		// Null or empty input leaves the wheels as they are; text that fails to parse is logged,
		// and no wheel moves.
		if (!TextUtils.isEmpty(datestr)) {
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);	
			
			Calendar cal = Calendar.getInstance();
			
			Date Defaultdata = null;
			try {
				Defaultdata = format.parse(datestr);
				
				cal.setTime(Defaultdata);
				
				// Calendar.MONTH counts from zero, hence the +1; month and day are zero-padded to
				// match the wheel entries, so month 3 and day 7 become "03" and "07".
				int mouth = cal.get(Calendar.MONTH) + 1;
				int day = cal.get(Calendar.DAY_OF_MONTH);
				
				defaultyear = cal.get(Calendar.YEAR) + "";
				defaultmouth = mouth < 10 ? "0" + mouth : mouth + "";
				defaultday = day < 10 ? "0" + day : day + "";
				
				yearView.setSelected(defaultyear);
				mouthView.setSelected(defaultmouth);
				dayView.setSelected(defaultday);
				
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 初始化UI
	 */
	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.date_layout,
				null);
		this.setContentView(view);
		yearView = (PickerView) view.findViewById(R.id.date_year);
		mouthView = (PickerView) view.findViewById(R.id.date_mouth);
		dayView = (PickerView) view.findViewById(R.id.date_day);
		cancel = (TextView) view.findViewById(R.id.date_esc);
		submit = (TextView) view.findViewById(R.id.date_ok);
		Window mWindow = getWindow();
		mWindow.setWindowAnimations(R.style.PopupAnimation);
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mWindow.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		setdata();
		setOnClick();
	}
	
	/**
	 * 初始化data
	 */
	private void setdata() {
		//year
		yearList = new ArrayList<String>();
		int curryear = Calendar.getInstance().get(Calendar.YEAR);
		
		// With 1950 as the first year, the list holds (current year − 1949) entries, and the
		// current year comes last.
		for(int i = 1950; i <= curryear; i++){
			yearList.add(i + "");
		}
		yearView.setData(yearList);
		yearView.setSelected(curryear + "");
		
		//mouth
		 mouthList = new ArrayList<String>();
		 for (int i = 1; i <= 12; i++) {
			 if (i < 10) {
				 mouthList.add("0" + i);
			} else {
				mouthList.add( i + "");
			}
		}
		 mouthView.setData(mouthList);
		 // Index 0 is month "01".
		 mouthView.setSelected(0);
		 
		 //day
		 PickerView.onSelectListener selectListener = new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				// The current day is captured before the list is cleared so it can be restored
				// after the rebuild.
				String day = dayView.getselectitem();
				dayList.clear();
				// Builds text of the form "1950年01月" for getDayByMouth, whose result is used as
				// the number of days.
				String date = yearView.getselectitem() + "年" + mouthView.getselectitem() + "月";
				int maxDay = com.welvavex.tongyouji.base.Utils.getDayByMouth(date);
				
				for (int i = 1; i <= maxDay; i++) {
					if(i < 10){
						 dayList.add("0" + i);
					}else{
						 dayList.add(i + "");
					}
				}
				dayView.setData(dayList);
				// Example: with "31" selected, switching to a month whose list stops at "30"
				// leaves "31" absent, so index 0 ("01") is selected.
				if (dayList.contains(day)) {
					dayView.setSelected(day);
				} else {
					dayView.setSelected(0);
				}
			}
		};
		
		yearView.setOnSelectListener(selectListener);
		mouthView.setOnSelectListener(selectListener);
		
		dayList = new ArrayList<String>();
		// The first day list is sized from the first entries, 1950 and 01, not from the current
		// year shown; it is rebuilt on the next year or month change.
		String date = yearList.get(0) + "年" + mouthList.get(0) + "月";
		int maxday = com.welvavex.tongyouji.base.Utils.getDayByMouth(date);
		for (int i = 1; i <= maxday; i++) {
			if(i < 10){
				 dayList.add("0" + i);
			}else{
				 dayList.add(i + "");
			}
		}
		
		dayView.setData(dayList);
		dayView.setSelected(0);
		 
	}
	

	
	private void setOnClick() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Joins the three wheel texts with dashes, the same yyyy-MM-dd form that
				// setDefultDate accepts.
				String date = yearView.getselectitem() + "-" + mouthView.getselectitem() + "-" + dayView.getselectitem();
				// With no listener set, the dialog just closes.
				if (mCheckedListener != null) {
					mCheckedListener.onChecked(date);
				}
				dismiss();
			}
		});
	}
	
	//监听选中
	private OnDateCheckedListener mCheckedListener;
	
	public void setOnDateCheckedListener(OnDateCheckedListener listener) {
		this.mCheckedListener = listener;
	}
	
	public interface OnDateCheckedListener {
		void onChecked(String date);
	}

}
