/*
 * Hosts the app's main screen: a three-page pager with a bottom tab bar, where the home and "my"
 * tabs switch pages and the middle tab opens an image picker instead. On creation it starts the
 * step-counting service and makes sure a pedometer User record exists for today, and it adds the
 * counted steps into that record and a dated Step row on every pause. It also fetches the profile
 * into preferences, asks once to save a directory, starts location updates that store the current
 * city, and opens a pending note page. Both network replies come back through the shared handler,
 * keyed by the two message codes. bindView must run before setOnClick, because the location
 * listener is attached to the object bindView creates.
 */
package com.welvavex.tongyouji.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.welvavex.multi_image_selector.MultiImageSelectorActivity;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.db.PedometerManager;
import com.welvavex.tongyouji.entity.Step;
import com.welvavex.tongyouji.entity.User;
import com.welvavex.tongyouji.entity.UserInfoEntity;
import com.welvavex.tongyouji.fragments.HomeFragment;
import com.welvavex.tongyouji.fragments.MyFragment;
import com.welvavex.tongyouji.fragments.ViewPagerCompat;
import com.welvavex.tongyouji.fragments.WriteFragment;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.https.RequstBosKey;
import com.welvavex.tongyouji.location.AmapLocation;
import com.welvavex.tongyouji.others.ObtainDirectory;
import com.welvavex.tongyouji.pedometer.StepDetector;
import com.welvavex.tongyouji.pedometer.StepService;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"deprecation", "unused"})
public class MainActivity extends BaseActivity implements View.OnClickListener {

    // Static so setbottomTabVisibility can be called without an activity reference; it holds the
    // tab bar of the most recently created instance.
    private static RelativeLayout rl_tab;
    private LinearLayout ll_home, ll_write, ll_my;
    private ImageView iv_home, iv_me;
    private TextView tv_home, tv_me;
    // Both codes go to the same handler, which tells the profile reply apart from the directory
    // reply by msg.what.
    private final int GETUSERINFO_SUCCESS = 1;
    private final int SAVEDIRECTORY_SUCCESS = 2;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPagerCompat mPager;
    private MyPagerAdapter adapter;
    // Page index of the highlighted tab: 0 is home and 2 is "my"; index 1 is never selected by a
    // tab click.
    private int current = 0;
    private HomeFragment homefragment;
    private MyFragment myfragment;
    private String userId;
    private AmapLocation mylocation;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);

        mPager = (ViewPagerCompat) findViewById(R.id.viewpager);
        rl_tab = (RelativeLayout) findViewById(R.id.main_tab_rl);
        ll_home = (LinearLayout) findViewById(R.id.main_home_tab);
        ll_write = (LinearLayout) findViewById(R.id.main_write_tab);
        ll_my = (LinearLayout) findViewById(R.id.main_my_tab);
        iv_home = (ImageView) findViewById(R.id.main_home_iv);
        iv_me = (ImageView) findViewById(R.id.main_me_iv);
        tv_home = (TextView) findViewById(R.id.main_home_tv);
        tv_me = (TextView) findViewById(R.id.main_me_tv);

        mPager.setViewTouchMode(true);
        ll_home.setOnClickListener(this);
        ll_write.setOnClickListener(this);
        ll_my.setOnClickListener(this);

        // May be empty; getUserInfo checks this before making any request.
        userId = pre.getUserId();

        Intent intent = new Intent(MainActivity.this, StepService.class);
        startService(intent); // 开启计步服务

        // The User row's name holds the date string of the day its count belongs to, so a
        // different date means a new day and the daily count starts again from 0.
        User user = PedometerManager.getInstance().findUserById(userId);
        if (user != null) {
            if (!user.getName().equals(Utils.getDayFormat())) {
                user.setName(Utils.getDayFormat());
                user.setToday_step(0);
                PedometerManager.getInstance().updateUser(user);
            }
        } else {
            // First run for this user: create both the User row and a zero Step row for today, so
            // saveStepData finds records to update.
            User savaUser = new User();
            savaUser.setName(Utils.getDayFormat());
            savaUser.setUser_id(userId);
            savaUser.setToday_step(0);
            PedometerManager.getInstance().saveUser(savaUser);

            Step step = new Step();
            step.setUserId(userId);
            step.setNumber(0);
            step.setDate(Utils.getDayFormat());
            PedometerManager.getInstance().saveStep(step);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        saveStepData(); // 保存计步数据
    }

    // Runs on every pause: the steps counted since the last save go into the user's running total
    // and today's dated Step row, then the counter starts again.
    private void saveStepData() {
        User user = PedometerManager.getInstance().findUserById(userId);
        // Example: a stored total of 120 and 35 detected steps give 155; resetting the counter to
        // 0 stops those 35 from being added again on the next pause.
        user.setToday_step(StepDetector.CURRENT_SETP + user.getToday_step());
        StepDetector.CURRENT_SETP = 0;
        PedometerManager.getInstance().updateUser(user);

        // One Step row per user per day, looked up by user id and today's date string.
        Step step = PedometerManager.getInstance().findStepByIdTime(userId, Utils.getDayFormat());

        if (step == null) {
            step = new Step();

            step.setDate(Utils.getDayFormat());
            step.setUserId(userId);
            step.setNumber(user.getToday_step());
            PedometerManager.getInstance().saveStep(step);
        } else {
            step.setNumber(user.getToday_step());
            PedometerManager.getInstance().updateStep(step);

        }
    }

    @Override
    protected void bindView() {
        setPager();
        getUserInfo();
        new RequstBosKey().getBosKey();
        // A stored 0 means the directory has not been saved yet; the handler sets it to 1 after a
        // successful reply, so later launches skip the request.
        if(pre.getSaveDirect()==0)
        	new ObtainDirectory(context).saveDirectory(handler, SAVEDIRECTORY_SUCCESS);
        // Created here rather than in initView so that setOnClick has an instance to attach its
        // listener to.
        mylocation = new AmapLocation();
        mylocation.startLocation();
        openDetails();
    }

    @Override
    protected void setOnClick() {
    	mylocation.setOnLocationInfoListener(new AmapLocation.onLocationInfoClick() {
			@Override
			public void locationInfo(AMapLocation aMapLocation) {
				String city = aMapLocation.getCity();
				// A missing city is stored as an empty string, so the preference never holds null.
				if(null==city)
					city = "";
				Log.i("locationCity", city);
				pre.setLocationCity(city);
			}
		});
    }

    /**
     * 设置ViewPager相关属性
     */
    private void setPager() {
        // Kept in fields so setHighLine can refresh these two pages when their tab is selected.
        homefragment = new HomeFragment();
        myfragment = new MyFragment();
        fragments.add(homefragment);
        fragments.add(new WriteFragment());
        fragments.add(myfragment);
        // The adapter reads the fragments list, so the order added above fixes the page indices
        // used by the tabs.
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(0);
    }

    /**
     * viewpager适配器
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Left empty so pages are not detached when they scroll out of range, and all three
         * fragments stay alive.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * 当前tab
     *
     * @param which
     */
    private void setCurrent(int which) {
        // setNormal has to run before current changes, because it resets the tab that current
        // still names.
        setNormal();
        current = which;
        setHighLine();
        mPager.setCurrentItem(current,false);
    }

    /**
     * tab点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home_tab:
                if (current != 0) {
                    setCurrent(0);
                }
                break;
            case R.id.main_write_tab:
                // The write tab opens the image selector and leaves current and the highlight
                // unchanged.
                Intent intent2 = new Intent(MainActivity.this,MultiImageSelectorActivity.class);
                startActivity(intent2);
                break;
            case R.id.main_my_tab:
                if (current != 2) {
                    setCurrent(2);
                }
                break;
        }
    }

    /**
     * 底部按钮高亮显示
     */
    @SuppressLint("NewApi")
    private void setHighLine() {
        switch (current) {
            case 0:
                iv_home.setImageResource(R.drawable.home_press);
                tv_home.setTextColor(getResources().getColor(R.color.tx_orange));
                homefragment.reloadView();
                break;
            case 2:
                iv_me.setImageResource(R.drawable.me_press);
                tv_me.setTextColor(getResources().getColor(R.color.tx_orange));
                myfragment.updataUserInfo();
                break;

        }
    }

    /**
     * 底部按钮正常显示
     */
    @SuppressLint("NewApi")
    private void setNormal() {
        switch (current) {
            case 0:
                iv_home.setImageResource(R.drawable.home_normal);
                tv_home.setTextColor(getResources().getColor(R.color.tx_title2));
                break;
            case 2:
                iv_me.setImageResource(R.drawable.me_normal);
                tv_me.setTextColor(getResources().getColor(R.color.tx_title2));
                break;
        }
    }

    /**
     * 如果应用在无网络情况下进入笔记详情页面，开启应用进入网络-->自动跳转
     */
    private void openDetails() {
        // noteId is a static field on SplashActivity; it is cleared after the jump so the note
        // page opens only once.
        if (!TextUtils.isEmpty(SplashActivity.noteId)) {
            String url = "http://app.example/Travel/NotesDetail?noteId="
                    + SplashActivity.noteId;
            Intent intent = new Intent(this, LoadingH5Activity.class);
            intent.putExtra("weburl", url);
            startActivity(intent);
            SplashActivity.noteId = null;
        }
    }

    // Works only after initView has assigned rl_tab.
    public static void setbottomTabVisibility(int visibility) {
        rl_tab.setVisibility(visibility);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // With no user id, a toast is shown and no request is made.
        if (TextUtils.isEmpty(userId)) {
            Utils.showToast(context, "参数丢失,获取个人资料失败");
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            RequestMethod.getInstance().requescommon(context, "user/getUserInfo",
                    params, handler, GETUSERINFO_SUCCESS, 0);
        }
    }

    // Created on the main thread at field initialisation, so its messages are handled on the main
    // thread, where preferences and toasts are updated.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETUSERINFO_SUCCESS:
                    // msg.obj is the response body as a JSON string; if it parses to null, a toast
                    // is shown and no preference changes.
                    UserInfoEntity user = JSONObject.parseObject((String) msg.obj,
                            UserInfoEntity.class);
                    if (user != null) {
                        pre.setNickname(user.getNickName());
                        pre.setMobilephone(user.getMobilePhone());
                        pre.setAvatarPath(user.getHeadImg());
                        pre.setInfoSign(user.getSignature());
                        pre.setSex(user.getSex());
                        pre.setLocalcity(user.getCityName());
                        // The server's birthday value goes through Utils.transformBirthdayFormat
                        // before it is stored.
                        pre.setBirthday((Utils.transformBirthdayFormat(user.getBirthday())));
                        pre.setFansNum(user.getFansNum());
                        pre.setAttentions(user.getAttentionNum());
                        pre.setReadcount(user.getReadNum());
                        pre.setCollecs(user.getCollectNum());
                        pre.setNotes(user.getNotesNum());
                    } else {
                        Utils.showToast(context, "获取个人资料失败");
                    }
                    break;
                case SAVEDIRECTORY_SUCCESS:
                	// Only this exact reply text sets the flag; any other reply leaves it at 0, so
                	// the request runs again on the next launch.
                	if(((String)msg.obj).equals("添加成功")){
                		pre.setSaveDirect(1);
                		Log.i("saveTag", true+"-------------");
                	}
                	break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in bindView.
        mylocation.stopLocation();
    }
}
