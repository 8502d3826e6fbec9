/*
 * Shows the profile values held in pre and one row per child, and sends each edit to the server
 * before committing it locally. Simple fields are edited in ModifyInfoActivity and come back
 * through onActivityResult. Birthdays use DateCheckDialog, the city comes from CityPickerActivity,
 * and the avatar is uploaded to BOS before its URL is submitted. Every server reply arrives on
 * handler, which updates pre, the views and ChildInfoCache, then rewrites the cached child JSON.
 * Between a request and its reply, the pending value and the row being deleted or dated are kept
 * in fields.
 */
package com.welvavex.tongyouji.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavex.multi_image_selector.MultiImageSelectorActivity;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.cache.ChildInfoCache;
import com.welvavex.tongyouji.entity.ChildInfoEntity;
import com.welvavex.tongyouji.entity.ChildViewEntity;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.https.StringEntityParams;
import com.welvavex.tongyouji.utils.BosUtils;
import com.welvavex.tongyouji.utils.PathUtil;
import com.welvavex.tongyouji.utils.StringUtil;
import com.welvavex.tongyouji.views.DateCheckDialog;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoActivity extends BaseActivity {

	private RelativeLayout rl_avater;
	private RelativeLayout rl_nickname;
	private TextView tv_nickname;
	private RelativeLayout rl_psign;
	private TextView tv_psign;
	private TextView tv_phone;
	private RelativeLayout rl_sex;
	private TextView tv_sex;
	private RelativeLayout rl_birthday;
	private TextView tv_birthday;
	private RelativeLayout rl_city;
	private TextView tv_city;
	/**
	 * ll_child holds one inflated row per child, in the same order as viewList.
	 */
	private LinearLayout ll_child, ll_add;
	private View childView;
	/**
	 * Children parsed from the cached JSON or from the server reply; read only to build the rows.
	 */
	private List<ChildInfoEntity> childsList;
	private final int CHECKNICKNAME_CODE = 1;
	private final int CHECKPENSONSIGN_CODE = 2;
	private final int CHECKSEX_CODE = 3;
	private final int CHECKINFO_CODE = 4;

	private final int MODIFYCHILDBIRTHDAY_SUCCESS = 5;
	private final int DELETECHILDBIRTHDAY_SUCCESS = 6;
	private final int SETAVATAR_CODE = 7; // 上传头像
	private final int LOCALCITY_CODE = 8; // 城市设置事件
	private final int GETCHILDINFO_SUCCESS = 9;
	private final int EDITUSERCITY_SUCCESS = 10;
	private final int EDITUSERBIRCH_SUCCESS = 11;
	private final int EDITUSERHEAD_SUCCESS = 12;

	/**
	 * Created on first use with three slots. Index 0 is set after an avatar change, 1 after a
	 * nickname change and 2 after a signature change, and the array is handed back in onFinish.
	 */
	private boolean[] refurshTag;

	private List<ChildViewEntity> viewList;
	/**
	 * Row index and server id of the child being deleted. They are kept here because the removal
	 * waits for the server reply in handler, and both are reset to 0 once the row is gone.
	 */
	private int deletetag;
	private int deleteId;
	private ChildViewEntity birthdayView; // the row whose birthday change awaits its reply
	/**
	 * Becomes true once any refresh flag is set, so onFinish reports RESULT_OK only after a
	 * flagged field has changed.
	 */
	private boolean isCheckInfo = false;
	/**
	 * editCity, editBirth and editPath hold the value sent in a pending request. handler writes it
	 * to pre only when the reply is "true", then clears it.
	 */
	private String editCity = "";
	private String editBirth = "";
	private String editPath = "";

	@Override
	protected void initView() {
		setContentView(R.layout.personal_data_layout);
		rl_avater = (RelativeLayout) findViewById(R.id.personinfo_avatar_rl);
		rl_nickname = (RelativeLayout) findViewById(R.id.personinfo_nickname_rl);
		tv_nickname = (TextView) findViewById(R.id.personinfo_nickname_tv);
		rl_psign = (RelativeLayout) findViewById(R.id.personinfo_sign_rl);
		tv_psign = (TextView) findViewById(R.id.personinfo_psign_tv);
		tv_phone = (TextView) findViewById(R.id.personinfo_phone_tv);
		rl_sex = (RelativeLayout) findViewById(R.id.personinfo_sex_rl);
		tv_sex = (TextView) findViewById(R.id.personinfo_sex_tv);
		rl_birthday = (RelativeLayout) findViewById(R.id.personinfo_birthday_rl);
		tv_birthday = (TextView) findViewById(R.id.personinfo_birthday_tv);
		rl_city = (RelativeLayout) findViewById(R.id.personinfo_city_rl);
		tv_city = (TextView) findViewById(R.id.personinfo_city_tv);
		ll_child = (LinearLayout) findViewById(R.id.personal_child_ll);
		ll_add = (LinearLayout) findViewById(R.id.personal_add_ll);

	}

	@Override
	protected void bindView() {

		setTitle("个人资料", null);
		tv_nickname.setText(pre.getNickname());
		tv_psign.setText(pre.getInfoSign());
		tv_phone.setText(pre.getMobilephone());
		tv_sex.setText(pre.getSex() == 0 ? "女" : "男");
		tv_birthday.setText(pre.getBirthday());
		tv_city.setText(pre.getLocalcity());

		// viewList must exist before initChildData runs, because creatNewView uses its size as
		// each row's index.
		viewList = new ArrayList<ChildViewEntity>();
		// With no cached child JSON, childsList stays null here and initChildData adds no rows;
		// the rows are built later, when the GETCHILDINFO_SUCCESS reply arrives.
		if (!TextUtils.isEmpty(pre.getChildInfo())) {
			// 判断之前是否已保存小孩信息
			childsList = JSONObject.parseArray(pre.getChildInfo(),
					ChildInfoEntity.class);
		} else {
			getChildInfo(); // 获取小孩信息
		}
		initChildData();
	}

	@Override
	protected void setOnClick() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onFinish();

			}
		});
		rl_avater.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						MultiImageSelectorActivity.class);
				// A single image is picked; onActivityResult then reads the image from
				// PathUtil.getAvatarTmpPath() rather than from the returned intent.
				intent.putExtra("max_select_count", 1);
				intent.putExtra("select_count_mode", 0);
				intent.putExtra("isFromavatar", true);
				startActivityForResult(intent, SETAVATAR_CODE);
			}
		});
		rl_nickname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String oldname = Utils.getstrOutofNull(tv_nickname.getText()
						.toString());
				Intent intent = new Intent(PersonalInfoActivity.this,
						ModifyInfoActivity.class);
				// The tag extra picks the field to edit, and onActivityResult reads result codes 1
				// to 5 as the same five fields: nickname, signature, sex, child name and child
				// sex.
				intent.putExtra("tag", 1);
				intent.putExtra("oldname", oldname);
				startActivityForResult(intent, CHECKINFO_CODE);
			}
		});
		rl_psign.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String oldSign = Utils.getstrOutofNull(tv_psign.getText()
						.toString());
				Intent intent = new Intent(PersonalInfoActivity.this,
						ModifyInfoActivity.class);
				intent.putExtra("tag", 2);
				intent.putExtra("oldSign", oldSign);
				startActivityForResult(intent, CHECKINFO_CODE);
			}
		});
		rl_sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						ModifyInfoActivity.class);
				intent.putExtra("tag", 3);
				startActivityForResult(intent, CHECKINFO_CODE);
			}
		});
		rl_birthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String datestr = Utils.getstrOutofNull(tv_birthday.getText()
						.toString());
				// The dialog opens on the date currently shown. The chosen date reaches the screen
				// only after the server confirms it in the EDITUSERBIRCH_SUCCESS case.
				DateCheckDialog datecheck = new DateCheckDialog(context);
				datecheck.setDefultDate(datestr);
				datecheck.show();
				datecheck.setOnDateCheckedListener(dateCheckedlis);
			}
		});
		rl_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						CityPickerActivity.class);
				startActivityForResult(intent, LOCALCITY_CODE);
			}
		});

		ll_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addChildView();
			}
		});

	}

	/**
	 * The result is set only when a refresh flag was set; otherwise the caller gets the default
	 * cancelled result.
	 */
	private void onFinish() {
		if (isCheckInfo) {
			Intent intent = new Intent();
			intent.putExtra("refursh", refurshTag);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		onFinish();
	}

	private DateCheckDialog.OnDateCheckedListener dateCheckedlis = new DateCheckDialog.OnDateCheckedListener() {

		@Override
		public void onChecked(String date) {
			// 提交服务器
			RequestMethod.getInstance().requestEditUserInfo(context, 5, date,
					handler, EDITUSERBIRCH_SUCCESS, 0);
			// The chosen date is remembered so that handler can show and store it once the reply
			// is "true".
			editBirth = date;
		}
	};

	private void initChildData() {

		// Each child gets a new row filled from its entity and is also registered in
		// ChildInfoCache. The cache later supplies name and sex for birthday edits and the list
		// that is rewritten into pre.
		if (childsList != null && childsList.size() > 0) {
			for (int i = 0; i < childsList.size(); i++) {
				ChildInfoEntity child = childsList.get(i);
				View view = creatNewView();
				ChildViewEntity childView = (ChildViewEntity) view.getTag();
				childView.tv_cname.setText(child.getName());
				childView.tv_csex.setText(child.getSex() == 0 ? "女" : "男");
				childView.tv_cbirth.setText(Utils.transformBirthdayFormat(child
						.getBirthday()));
				childView.childId = child.getId();
				ll_child.addView(view);
				ChildInfoCache.addChildInfo(child);
			}
		}
	}

	private void addChildView() {
		childView = LayoutInflater.from(context).inflate(
				R.layout.addchild_info_layout, null);
		ll_child.addView(creatNewView());
	}

	// 动态加载View
	private View creatNewView() {
		View view = View.inflate(this, R.layout.addchild_info_layout, null);
		final ChildViewEntity childview = new ChildViewEntity();
		childview.rl_cname = (RelativeLayout) view
				.findViewById(R.id.child_nickname_rl);
		childview.rl_csex = (RelativeLayout) view
				.findViewById(R.id.child_sex_rl);
		childview.rl_cbirth = (RelativeLayout) view
				.findViewById(R.id.child_birthday_rl);

		childview.tv_cname = (TextView) view.findViewById(R.id.child_nickname_tv);
		childview.tv_csex = (TextView) view.findViewById(R.id.child_sex_tv);
		childview.tv_cbirth = (TextView) view.findViewById(R.id.child_birthday_tv);
		childview.ll_delete = (LinearLayout) view
				.findViewById(R.id.child_delete_ll);
		// The row's index is the size of viewList before the row is added, so it matches the row's
		// position in ll_child. For example, with rows 0 and 1 present, the new row gets 2;
		// deleteChildView keeps this in step when rows are removed.
		childview.tag = viewList.size();
		childview.rl_cname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						ModifyInfoActivity.class);
				intent.putExtra("tag", 4);
				// Position and childId let onActivityResult find and update this row when the edit
				// screen returns.
				intent.putExtra("position", childview.tag);
				intent.putExtra("childId", childview.childId);
				startActivityForResult(intent, CHECKINFO_CODE);
			}
		});

		childview.rl_csex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PersonalInfoActivity.this,
						ModifyInfoActivity.class);
				intent.putExtra("tag", 5);
				intent.putExtra("position", childview.tag);
				intent.putExtra("childId", childview.childId);
				startActivityForResult(intent, CHECKINFO_CODE);
			}
		});
		childview.rl_cbirth.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String datestr = Utils.getstrOutofNull(childview.tv_cbirth
						.getText().toString());
				DateCheckDialog datecheck = new DateCheckDialog(context);
				datecheck.setDefultDate(datestr);
				datecheck.show();
				datecheck
						.setOnDateCheckedListener(new DateCheckDialog.OnDateCheckedListener() {

							@Override
							public void onChecked(String date) {
								// Unlike the user's own birthday, the row shows the new date at
								// once, before the server replies.
								childview.tv_cbirth.setText(date);
								modifyBirthday(childview, date);

							}
						});
			}
		});

		childview.ll_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deletChildInfo(childview);
			}
		});
		viewList.add(childview);
		view.setTag(childview);
		return view;
	}

	private void modifyBirthday(ChildViewEntity childview, String date) {
		// The row is kept in a field so the reply handler can give it the server id; only one
		// pending birthday change is tracked at a time.
		birthdayView = childview;
		int childId = childview.childId;
		ChildInfoEntity child = ChildInfoCache.getChildInfo(childId);
		StringEntityParams params = new StringEntityParams();
		params.putMap("UserId", pre.getUserId());
		params.put("id", childId);
		params.put("Birthday", Utils.transchildBirthformat(date));
		// The request carries the whole child record, so name and sex come from ChildInfoCache. A
		// child missing from the cache is sent with an empty name and sex 1.
		if (child == null) {
			params.put("Name", "");
			params.put("Sex", 1);
		} else {
			params.put("Name", child.getName());
			params.put("Sex", child.getSex());
		}
		RequestMethod.getInstance().requescommon(context,
				"userChild/newOrMmodificationUserChild", params.getMap(),
				params.getEntity(), handler, MODIFYCHILDBIRTHDAY_SUCCESS, 0);

	}

	private void deletChildInfo(ChildViewEntity childview) {
		deletetag = childview.tag;
		deleteId = childview.childId;

		// A childId below 1 marks a row never saved on the server, so it is removed at once.
		// Otherwise the row stays until the DELETECHILDBIRTHDAY_SUCCESS reply is "true".
		if (childview.childId < 1) {
			// 小孩信息未保存
			deleteChildView();
		} else {
			StringEntityParams params = new StringEntityParams();
			params.putMap("UserId", pre.getUserId());
			params.putMap("id", childview.childId + "");
			RequestMethod.getInstance().requescommon(context,
					"userChild/delectUserChild", params.getMap(),
					params.getEntity(), handler, DELETECHILDBIRTHDAY_SUCCESS, 0);
		}

	}

	private void deleteChildView() {
		// 删除信息
		for (ChildViewEntity childv : viewList) {
			// Rows after the removed one shift down by one so tags stay equal to list positions;
			// for example, deleting tag 1 from 0, 1, 2 turns 2 into 1.
			if (childv.tag > deletetag) {
				childv.tag--;
			}
		}
		// viewList and ll_child are trimmed at the same index, which relies on both holding the
		// rows in the same order.
		viewList.remove(deletetag);
		ll_child.removeViewAt(deletetag);
		deletetag = 0;
		deleteId = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 1 to 5 name the edited field. Cancelling gives RESULT_CANCELED, which
		// matches no case.
		if (requestCode == CHECKINFO_CODE) {
			switch (resultCode) {
			case CHECKNICKNAME_CODE:
				String nickname = data.getStringExtra("nickname");
				if (!TextUtils.isEmpty(nickname)) {
					pre.setNickname(nickname); // 存入缓存
					tv_nickname.setText(nickname);
					setRefushTag(1);
				}
				break;
			case CHECKPENSONSIGN_CODE:
				String psign = data.getStringExtra("psign");
				if (!TextUtils.isEmpty(psign)) {
					pre.setInfoSign(psign);
					tv_psign.setText(psign);
					setRefushTag(2);
				}
				break;
			case CHECKSEX_CODE:
				int sex = data.getIntExtra("sex", 1);
				pre.setSex(sex);
				tv_sex.setText(sex == 0 ? "女" : "男");
				break;
			// The child cases update the row at the returned position and take the returned
			// childId, so the row keeps whatever id the edit screen reports.
			case 4: // 编辑小孩名字
				String name = data.getStringExtra("cname");
				int position = data.getIntExtra("position", 0);
				int childId = data.getIntExtra("childId", 0);
				viewList.get(position).tv_cname.setText(name);
				viewList.get(position).childId = childId;
				break;
			case 5: // 编辑小孩性别
				String s = data.getIntExtra("sex", 1) == 0 ? "女" : "男";
				int position2 = data.getIntExtra("position", 0);
				int childId2 = data.getIntExtra("childId", 0);
				viewList.get(position2).tv_csex.setText(s);
				viewList.get(position2).childId = childId2;
				break;

			}
		}
		// The picked image is read from the temporary avatar path, not from data.
		if (requestCode == SETAVATAR_CODE) {// 获取原始头像，并且获取头像url地址
			if (resultCode == RESULT_OK) {
				String path = PathUtil.getAvatarTmpPath();// 获取图片的存储地址
				if (!TextUtils.isEmpty(path)) {
					// 提交bos服务器
					requstUrlToBos(path);
				} else {
					Utils.showToast(context, "头像设置失败");
				}
			}
		}

		// The city name is kept in editCity and is shown and stored only after the reply. The
		// request sends the city id, or 0 when the extra is missing.
		if (requestCode == LOCALCITY_CODE && resultCode == RESULT_OK) {
			editCity = data.getStringExtra("city");
			int cityid = data.getIntExtra("cityId", 0);
			if (!TextUtils.isEmpty(editCity)) {
				// 保存城市
				RequestMethod.getInstance().requestEditUserInfo(context, 6,
						cityid + "", handler, EDITUSERCITY_SUCCESS, 0);
			}
		}
	}

	// 获取小孩信息
	private void getChildInfo() {
		StringEntityParams params = new StringEntityParams();
		params.putMap("UserId", pre.getUserId());
		RequestMethod.getInstance().requescommon(context,
				"userChild/aLLUserChild", params.getMap(), null, handler,
				GETCHILDINFO_SUCCESS, 0);
	}

	/**
	 * tag must be 0, 1 or 2 to fit the three-slot array.
	 */
	private void setRefushTag(int tag) {
		if (refurshTag == null) {
			refurshTag = new boolean[3];
		}
		refurshTag[tag] = true;
		isCheckInfo = true;
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, so replies
	 * are handled there. msg.what is the success code passed with each request.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Each case expects msg.obj to be the reply body as a String.
			String result = (String) msg.obj;
			switch (msg.what) {
			case MODIFYCHILDBIRTHDAY_SUCCESS:
				ChildInfoEntity child = JSONObject.parseObject(result,
						ChildInfoEntity.class);
				if (child != null) {
					int id = child.getId();
					// A new child gets its server id here, so later edits and deletion reach it.
					birthdayView.childId = id;
					// A child absent from the cache is added; otherwise only its birthday is
					// updated. Either way the whole cache list is rewritten into pre as JSON, so
					// the next bindView can rebuild the rows without a request.
					ChildInfoEntity childEntity = ChildInfoCache
							.getChildInfo(id);
					if (childEntity == null) {
						ChildInfoCache.addChildInfo(child);
					} else {
						childEntity.setBirthday(child.getBirthday());
					}
					List<ChildInfoEntity> childList = ChildInfoCache
							.getChildInfoList();
					JSONArray arr = new JSONArray();
					arr.addAll(childList);
					pre.setChildInfo(String.valueOf(arr));
				} else {
					Utils.showToast(context, "提交服务器失败");
				}
				break;
			case DELETECHILDBIRTHDAY_SUCCESS:
				// The cache entry is removed first, then the row through deleteChildView, which
				// reads and resets deletetag and deleteId. The remaining cache is then saved to
				// pre.
				if (result.equals("true")) {
					ChildInfoCache.deleteChildInfo(deleteId);
					deleteChildView();
					// 删除成功
					List<ChildInfoEntity> childList = ChildInfoCache
							.getChildInfoList();
					JSONArray arr = new JSONArray();
					arr.addAll(childList);
					pre.setChildInfo(String.valueOf(arr));
					Utils.showToast(context, "删除成功");
				} else {
					// 服务器删除失败
					Utils.showToast(context, "删除失败");
				}
				break;
			case GETCHILDINFO_SUCCESS:
				// The list is stored in pre and read back from it, so the rows are built from the
				// same JSON that the next visit will load.
				List<ChildInfoEntity> childs = JSONObject.parseArray(result,
						ChildInfoEntity.class);
				if (childs != null && childs.size() > 0) {
					JSONArray arr = new JSONArray();
					arr.addAll(childs);
					pre.setChildInfo(String.valueOf(arr));
					childsList = JSONObject.parseArray(pre.getChildInfo(),
							ChildInfoEntity.class);
					initChildData();
				}
				break;
			case EDITUSERCITY_SUCCESS:
				// A reply of "true" means success; any other text keeps the old value and shows an
				// error toast.
				if (result.equals("true")) {
					pre.setLocalcity(editCity);
					tv_city.setText(editCity);
				} else {
					Utils.showToast(context, "修改城市提交失败");
				}
				editCity = "";
				break;
			case EDITUSERBIRCH_SUCCESS:
				if (result.equals("true")) {
					tv_birthday.setText(editBirth);
					pre.setBirthday(editBirth);
				} else {
					Utils.showToast(context, "修改出生日期提交失败");
				}
				editBirth = "";
				break;
			case EDITUSERHEAD_SUCCESS:
				if (result.equals("true")) {
					pre.setAvatarPath(editPath);
					setRefushTag(0);
					Utils.showToast(context, "修改头像成功");
				} else {
					Utils.showToast(context, "头像上传失败");
				}
				editPath = "";
				break;

			}
		};
	};

	// 上传到bos 存储地址
	private void requstUrlToBos(String path) {
		// 存储到百度服务器
		String Ak = pre.getAk();
		// Upload credentials come from pre. The file name is StringUtil.getAvatarName() with a
		// .jpg suffix.
		String Sk = pre.getSk();
		String setionToken = pre.getSetionToken();
		BosUtils bosUtils = new BosUtils(Ak, Sk, setionToken);
		Utils.showToast(context, "正在上传头像");
		bosUtils.updataFile(path, StringUtil.getAvatarName() + ".jpg", 1);
		bosUtils.getGetBaiDuUrl(new BosUtils.GetBaiDuUrl() {

			@Override
			public void huoDeUrl(String pathString) {
				// The URL is held in editPath until the EDITUSERHEAD_SUCCESS reply, which stores
				// it as the avatar path and sets refresh flag 0.
				editPath = pathString;
				System.out.println("pathString======" + pathString);
				// The request is posted to handler, so it is issued on handler's thread rather
				// than inside the upload callback.
				handler.post(new Runnable() {
					@Override
					public void run() {
						RequestMethod.getInstance().requestEditUserInfo(
								context, 3, editPath, handler,
								EDITUSERHEAD_SUCCESS, 0);
					}
				});
			}
		});
	}

}
