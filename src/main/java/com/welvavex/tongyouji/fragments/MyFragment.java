/*
 * Shows the signed-in user's profile on the "my" tab and routes the grid's entries to web pages,
 * the profile editor or settings. Profile fields are read from SharedPreferenceUtils when the
 * views are bound. When the stored refresh flag is 1, onStart fetches fresh data through
 * RequestMethod. The reply comes back to the handler field, which writes every field into
 * preferences, clears the flag and redraws the views from preferences. Edits made in
 * PersonalInfoActivity come back through onActivityResult, which redraws only the fields that the
 * returned flags mark.
 */
package com.welvavex.tongyouji.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.activity.LoadingH5Activity;
import com.welvavex.tongyouji.activity.PersonalInfoActivity;
import com.welvavex.tongyouji.activity.SettingsActivity;
import com.welvavex.tongyouji.adapter.MytabGridAdapter;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.entity.UserInfoEntity;
import com.welvavex.tongyouji.https.Apis;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.utils.SharedPreferenceUtils;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

public class MyFragment extends Fragment {
	/**
	 * Inflated once and kept across view recreations, so the same view tree and widgets are
	 * reused.
	 */
	private View rootView;
	private Activity ac;

	private ImageView iv_avatar;
	private TextView tv_nickname;
	private TextView tv_signature;
	private TextView tv_concern;
	private TextView tv_fans;

	/**
	 * Stays null until bindView runs, which is why updataUserInfo checks it.
	 */
	private SharedPreferenceUtils pre;
	private MytabGridAdapter myGridadapter;
	private GridView gv;

	/**
	 * Request code for PersonalInfoActivity; onActivityResult only acts on results carrying this
	 * code.
	 */
	private final int PERSONINFO_REQUEST = 1;
	/**
	 * Passed as the SUCCESS code to RequestMethod and matched by the handler's switch.
	 */
	private final int GETUSERINFO_SUCCESS = 12;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// A retained rootView may still be attached to the previous container; adding a view that
		// already has a parent throws, so it is detached before being returned.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.my_fragment, null);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are looked up through the activity's findViewById, so this relies on the
		// fragment's view already being part of the activity's hierarchy, which is why it runs
		// here and not in onCreateView.
		ac = getActivity();
		initView();
	}

	private void initView() {
		iv_avatar = (ImageView) ac.findViewById(R.id.myfragment_avatar_iv);
		tv_nickname = (TextView) ac.findViewById(R.id.myfragment_nickname_tv);
		tv_signature = (TextView) ac.findViewById(R.id.myfragment_signature_tv);
		tv_concern = (TextView) ac.findViewById(R.id.myfragment_concern_tv);
		tv_fans = (TextView) ac.findViewById(R.id.myfragment_fans_tv);
		gv = (GridView) ac.findViewById(R.id.myfragment_gv);
		bindView();
		setOnClick();
	}

	private void bindView() {
		pre = SharedPreferenceUtils.getInstance();
		myGridadapter = new MytabGridAdapter(ac);
		gv.setAdapter(myGridadapter);
		// Picasso is skipped for an empty path, so the avatar keeps whatever image the layout
		// sets.
		if (!TextUtils.isEmpty(pre.getAvatarPath())) {
			Picasso.with(ac).load(pre.getAvatarPath()).fit().into(iv_avatar);
		}
		tv_nickname.setText(pre.getNickname());
		tv_signature.setText(pre.getInfoSign());
		// Appending "" passes the count to setText as text; if the getter returns an int,
		// setText(int) would instead treat it as a resource id.
		tv_concern.setText(pre.getAttentions() + "");
		tv_fans.setText(pre.getFansNum() + "");
	}

	private void setOnClick() {
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gotodetail(position);
			}
		});

	}

	/**
	 * Grid positions are matched by index, so reordering the adapter's items means updating this
	 * switch; any position above 4 does nothing.
	 */
	private void gotodetail(int position) {
		switch (position) {
		case 0:// 足迹
			// Positions 0 to 2 open the same web-page activity and differ only in the "weburl"
			// extra taken from Apis.
			Intent it = new Intent(ac, LoadingH5Activity.class);
			it.putExtra("weburl", Apis.web_footpri);
			startActivity(it);
			break;
		case 1:// 收藏
			Intent it1 = new Intent(ac, LoadingH5Activity.class);
			it1.putExtra("weburl", Apis.web_collect);

			startActivity(it1);
			break;
		case 2:// 关注
			Intent it2 = new Intent(ac, LoadingH5Activity.class);
			it2.putExtra("weburl", Apis.web_follow);
			startActivity(it2);
			break;
		case 3:// 个人资料
			Intent it3 = new Intent(ac, PersonalInfoActivity.class);
			// Started for a result so onActivityResult can redraw the edited fields.
			startActivityForResult(it3, PERSONINFO_REQUEST);
			break;
		case 4:// 设置
			Utils.showActivity(ac, SettingsActivity.class, false);
			break;
		default:
			break;
		}
	}
 
	//通过getUserId请求个人信息
	private void getUserInfo() {
		String userId = pre.getUserId();
		// Without a user id no request is sent and a toast is shown instead.
		if(TextUtils.isEmpty(userId)){
			Utils.showToast(ac, "参数丢失,获取个人资料失败");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// FAILED is 0, so on failure RequestMethod shows its own toast and no message reaches the
		// handler. This overload delivers the server's "result" field as a String, which the
		// handler parses.
		RequestMethod.getInstance().requescommon(ac, Apis.user_info, params, handler, GETUSERINFO_SUCCESS, 0);
	}

	//标识进入页面时更新信息
	public void updataUserInfo() {
		// The flag value 1 requests a refresh; the handler sets it back to 0 after a successful
		// load, so the fetch happens once for each time the flag is set.
		if(pre != null && pre.getUpdataUserinfo() == 1){
			getUserInfo();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PERSONINFO_REQUEST && resultCode == Activity.RESULT_OK) {
			// The returned array is read by index: 0 means the avatar changed, 1 the nickname, 2
			// the signature. It must hold at least three entries. The new values are read back
			// from preferences, not from the intent.
			boolean[] refurshTag = data.getBooleanArrayExtra("refursh");
			// 有更新
			if (refurshTag[0]
					&& !TextUtils.isEmpty(pre.getAvatarPath()))// 头像
				Picasso.with(ac).load(pre.getAvatarPath()).into(iv_avatar);
			// 有更新
			if (refurshTag[1])
				tv_nickname.setText(pre.getNickname().trim());
			// 有更新
			if (refurshTag[2])
				tv_signature.setText(pre.getInfoSign());
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		// Runs every time the fragment starts, so a flag set while another screen was in front is
		// acted on when this tab returns.
		updataUserInfo();
	}

	//处理方法
	private Handler handler = new Handler() {

		// The handler is built with no Looper argument, so it runs on the thread that constructed
		// the fragment.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GETUSERINFO_SUCCESS:
					// msg.obj is the "result" string that RequestMethod extracted from the
					// response.
					UserInfoEntity user = JSONObject.parseObject((String)msg.obj,UserInfoEntity.class);
					if(user != null){
						pre.setNickname(user.getNickName());
						pre.setMobilephone(user.getMobilePhone());
						pre.setAvatarPath(user.getHeadImg());
						pre.setInfoSign(user.getSignature());
						pre.setSex(user.getSex());
						pre.setLocalcity(user.getCityName());
						pre.setBirthday(Utils.transformBirthdayFormat(user.getBirthday()));
						pre.setFansNum(user.getFansNum());

						pre.setAttentions(user.getAttentionNum());
						pre.setReadcount(user.getReadNum());
						pre.setCollecs(user.getCollectNum());
						pre.setNotes(user.getNotesNum());

						// Cleared only after a parsed reply, so a failed or empty reply leaves the
						// flag at 1 and the next onStart tries again.
						pre.setUpdataUserinfo(0);

						// The views are refilled from preferences rather than from the entity, so
						// they show exactly what was stored.
						tv_concern.setText(pre.getAttentions()+"");
						tv_fans.setText(pre.getFansNum()+"");
						tv_nickname.setText(pre.getNickname());
						tv_signature.setText(pre.getInfoSign());
						if (!TextUtils.isEmpty(pre.getAvatarPath())) {
							Picasso.with(ac).load(pre.getAvatarPath()).fit().into(iv_avatar);
						}

					}else {
						Utils.showToast(ac,"获取个人资料失败");
					}

					break;
				default:
					break;
			}
		}
	};
}
