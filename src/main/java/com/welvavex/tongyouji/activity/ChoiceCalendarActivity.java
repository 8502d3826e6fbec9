package com.welvavex.tongyouji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welvavex.clander.view.CalendarView;
import com.welvavex.tongyouji.R;

/**
 * 选择时间
 */
public class ChoiceCalendarActivity extends Activity {
    CalendarView calendar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choicecalendar);
        calendar=(CalendarView)findViewById(R.id.calendarview);
        calendar.setMenuListener(new CalendarView.ClickMenuListener() {
            @Override
            public void clickMenu(int action, String starttime, String endtime) {
                //为1则代表点击了菜单栏的确定标志
                if(action==1){
                    Intent time=new Intent(ChoiceCalendarActivity.this,EditTravelsActivity.class);
                    time.putExtra("start", starttime);
                    time.putExtra("end",endtime);
                    // 272 is 0x110, the same result code the other edit screens return.
                    ChoiceCalendarActivity.this.setResult(272,time);
                }
                // Any other action closes without setting a result, so the caller gets
                // RESULT_CANCELED.
                finish();

            }
        });
    }
}
