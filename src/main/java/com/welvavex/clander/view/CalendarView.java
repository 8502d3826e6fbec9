/*
 * A month-grid picker for a date range. The constructor wires the month arrows and the two menu
 * buttons, then fills the grid for the current month. fillMonth rebuilds the shared days list from
 * showMonth, and clickDay updates start and end from the tapped cells. Both then notify
 * DayAdapter, which reads days, start and end to draw and highlight the cells. Dates are held as
 * zero-padded year-month-day strings, so plain string comparison orders them by time. The menu
 * buttons report the range to an optional ClickMenuListener.
 */
package com.welvavex.clander.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavex.tongyouji.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 选择起止日期的月历：第一次点为开始日期，第二次点为结束日期，可翻月
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {

	/**
	 * Kept on day 1 so that DAY_OF_WEEK gives the weekday the month starts on, which fillMonth
	 * uses to count leading blanks.
	 */
	private Calendar showMonth = Calendar.getInstance(); // 当前显示月份的1号
	private List<String> days = new ArrayList<String>(); // 月历格子，空串为空格
	private String start, end; // yyyy-MM-dd
	private TextView currentMonth;
	private DayAdapter adapter = new DayAdapter();
	private ClickMenuListener menuListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.calen_calendar, this, true);
		currentMonth = (TextView) findViewById(R.id.currentMonth);
		findViewById(R.id.menu_back).setOnClickListener(this);
		findViewById(R.id.menu_finish).setOnClickListener(this);
		findViewById(R.id.prevMonth).setOnClickListener(this);
		findViewById(R.id.nextMonth).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.flipper);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickDay(days.get(position));
			}
		});
		// This must run before fillMonth, because the leading blank count is read from showMonth's
		// own day.
		showMonth.set(Calendar.DAY_OF_MONTH, 1);
		fillMonth();
	}

	private void fillMonth() {
		days.clear();
		// Leading blanks put day 1 under its weekday column, with Sunday as column 0. For example,
		// a month starting on Wednesday (DAY_OF_WEEK 4) gets 4 - 1 = 3 empty cells.
		int blank = showMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		for (int i = 0; i < blank; i++) {
			days.add("");
		}
		int max = showMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 1; i <= max; i++) {
			// %tY and %<tm reuse the one showMonth argument for year and two-digit month, and %02d
			// pads the day. The result is a ten-character string whose characters 8 and 9 are the
			// day, which DayAdapter relies on.
			days.add(String.format(Locale.CHINA, "%tY-%<tm-%02d", showMonth, i));
		}
		currentMonth.setText(String.format(Locale.CHINA, "%tY年%<tm月", showMonth));
		adapter.notifyDataSetChanged();
	}

	private void clickDay(String date) {
		if (date.length() == 0) {
			return;
		}
		// A new range starts when nothing is chosen yet or a full range already exists. Otherwise
		// this tap closes the range, swapping if needed so start never comes after end. Tapping
		// the start day again makes end equal to start.
		if (start == null || end != null) {
			start = date;
			end = null;
		} else if (date.compareTo(start) < 0) {
			end = start;
			start = date;
		} else {
			end = date;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prevMonth:
			showMonth.add(Calendar.MONTH, -1);
			fillMonth();
			break;
		case R.id.nextMonth:
			showMonth.add(Calendar.MONTH, 1);
			fillMonth();
			break;
		case R.id.menu_back:
			if (menuListener != null) {
				// Back reports action 0 with the current selection, in which start, end or both
				// may be null.
				menuListener.clickMenu(0, start, end);
			}
			break;
		case R.id.menu_finish:
			if (start == null) {
				Toast.makeText(getContext(), "请选择日期", Toast.LENGTH_SHORT).show();
				return;
			}
			// 只点了一天时起止为同一天
			if (menuListener != null) {
				menuListener.clickMenu(1, start, end == null ? start : end);
			}
			break;
		}
	}

	public void setMenuListener(ClickMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	/**
	 * @param action 1 为确定，0 为返回
	 */
	public interface ClickMenuListener {
		void clickMenu(int action, String start, String end);
	}

	private class DayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return days.size();
		}

		@Override
		public Object getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.calen_calendar_item, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tvtext);
			String date = days.get(position);
			// substring(8) is the two-digit day; parsing it drops the leading zero, so a cell
			// shows 5 rather than 05.
			tv.setText(date.length() == 0 ? "" : Integer.parseInt(date.substring(8)) + "");
			// 起止日期之间的格子高亮
			boolean chosen = start != null && date.length() > 0 && date.compareTo(start) >= 0
					&& date.compareTo(end == null ? start : end) <= 0;
			// Cells in the range get the highlight background and white text, and the rest get a
			// transparent background and dark text. Both are set on every bind because the grid
			// recycles cells.
			tv.setBackgroundColor(chosen ? 0xfffe7f00 : 0x00000000);
			tv.setTextColor(chosen ? 0xffffffff : 0xff333333);
			return convertView;
		}
	}
}
