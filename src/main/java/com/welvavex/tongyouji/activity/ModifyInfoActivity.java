/*
 * Edits one profile field, picked by the integer "tag" extra: the user's nickname (1), signature
 * (2) or sex (3), or a child's name (4) or sex (5). initView picks the layout and title from that
 * tag, bindView fills the inputs from intent extras, preferences or the child cache, and
 * setOnClick wires the inputs and the menu button. Pressing the menu sends a request whose reply
 * returns through the handler under one of the message codes. On success the handler returns the
 * new value with a result code equal to the tag and finishes. Child edits also update the child
 * cache and save the whole list to preferences as JSON.
 */
package com.welvavex.tongyouji.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.cache.ChildInfoCache;
import com.welvavex.tongyouji.entity.ChildInfoEntity;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.https.StringEntityParams;

import java.util.ArrayList;

/**
 * 
 * @ClassName: ModifyInfoActivity 
 * @Description: 修改个人信息界面
 */
public class ModifyInfoActivity extends BaseActivity{

	/**
	 * Codes passed with each request and matched in handleMessage to tell which reply arrived, so
	 * they must stay distinct.
	 */
	private final int MODIFYCHILDNAME_SUCCESS = 1;
	private final int MODIFYCHILDSEX_SUCCESS = 2;
	private final int EDITUSERNICKNAME_SUCCESS = 3;
	private final int EDITUSERSEX_SUCCESS = 4;
	private final int EDITUSERSIGN_SUCCESS = 5;
	
	private EditText et_nickname;//昵称
	private ImageView iv_delete;//删除
	private EditText et_psign;//个性签名
	private RelativeLayout rl_male;//性别按钮布局1
	private RelativeLayout rl_female;//性别按钮布局2
	private ImageView iv_male;//性别按钮1
	private ImageView iv_female;//性别按钮2
	private int pageTag = 0;//1,设置昵称 2,个性签名 3,性别 4,孩子昵称 5,孩子性别
	
	private String titlestr = "";
	private String menustr = "完成";
	
	private String oldNickname;//原昵称
	private String oldSignstr;//原个性签名
	
	/**
	 * Only 1 or 0 after setDefaultsex, which turns any other value into 1.
	 */
	private int sexflag = 1;//1代表男;0代表女
	
	private int childId;//孩子id
	/**
	 * List index from the caller, returned unchanged in the child result intents.
	 */
	private int position;
	
	private ChildInfoEntity childInfo;
	
	@Override
	protected void initView() {
		int layoutid = 0;
		pageTag = getIntent().getIntExtra("tag", 0);
		switch (pageTag) {
		case 1:
		case 4:
			layoutid = R.layout.nickname_layout;
			titlestr = "设置昵称";
			break;
		case 2:
			layoutid = R.layout.personal_sign_layout;
			titlestr = "个性签名";
			break;
		case 3:
		case 5:
			layoutid = R.layout.sex_set_layout;
			titlestr = "性别";
			break;
		}
		setContentView(layoutid);
		
		// Every view is looked up whatever the tag; views missing from the chosen layout come back
		// null, so later code touches only the views of the current pageTag.
		et_nickname = (EditText) findViewById(R.id.nickname_et);//昵称
		iv_delete = (ImageView) findViewById(R.id.nickname_delete);//删除
		
		et_psign = (EditText) findViewById(R.id.personal_sign_et);//个性签名
		
		rl_male = (RelativeLayout) findViewById(R.id.sex_male_rl);//性别按钮布局1
		rl_female = (RelativeLayout) findViewById(R.id.sex_female_rl);//性别按钮布局2
		iv_male = (ImageView) findViewById(R.id.sex_male_iv);//性别按钮1
		iv_female = (ImageView) findViewById(R.id.sex_female_iv);//性别按钮2
	}

	@Override
	protected void bindView() {
		setTitle(titlestr, menustr);
		switch (pageTag) {
		case 1:
			oldNickname = getIntent().getStringExtra("oldname");
			et_nickname.setText(oldNickname);//昵称
			// Puts the cursor after the last character, for example after "Tom" the selection is
			// 3.
			et_nickname.setSelection(oldNickname.length());
			break;
		case 2:
			oldSignstr = getIntent().getStringExtra("oldSign");
			et_psign.setText(oldSignstr);//个性签名
			et_psign.setSelection(oldSignstr.length());
			break;
		case 3:
			//性别按钮
			sexflag = pre.getSex();
			setDefaultsex();
			break;
		case 4:
			position = getIntent().getIntExtra("position", 0);
			childId = getIntent().getIntExtra("childId", 0);
			// Null when the id (default 0) is not cached; then the name starts empty and the later
			// request sends default sex and birthday.
			childInfo = ChildInfoCache.getChildInfo(childId);
			String str = childInfo == null ? "" : childInfo.getName();
			et_nickname.setText(str);//昵称
			et_nickname.setSelection(str.length());
			break;
		case 5:
			position = getIntent().getIntExtra("position", 0);
			childId = getIntent().getIntExtra("childId", 0);
			childInfo = ChildInfoCache.getChildInfo(childId);
			// A child missing from the cache starts as male.
			sexflag = childInfo == null ? 1 : childInfo.getSex();
			setDefaultsex();
			break;

		}
	}

	@Override
	protected void setOnClick() {
		// Only the active page's views get listeners; the signature page needs none beyond the
		// menu button.
		switch (pageTag) {
		case 1:
		case 4:
			setNicknameClick();
			break;
		case 2:
			setInfoSignClick();
			break;
		case 3:
		case 5:
			setSexOnClick();
			break;
		}
		
		// The menu button is the title bar's right button labelled with menustr.
		menu.setOnClickListener(new View.OnClickListener() {//菜单按钮
			@Override
			public void onClick(View v) {
				menuClick();
			}
		});
	}
	
	
	//设置昵称点击事件
	private void setNicknameClick() {
		// The watcher shows the delete icon only while the field has text.
		et_nickname.addTextChangedListener(this.watcher);
		
		iv_delete.setOnClickListener(new View.OnClickListener() {//删除
			@Override
			public void onClick(View v) {
				et_nickname.setText("");
			}
		});
	}
	
	//设置个性签名点击事件
	private void setInfoSignClick() {
		
	}
	
	//设置性别点击事件
	private void setSexOnClick() {
		rl_male.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the option already chosen does nothing; otherwise the icons swap so
				// exactly one is visible.
				if (sexflag != 1) {
					iv_male.setVisibility(View.VISIBLE);
					iv_female.setVisibility(View.GONE);
					sexflag = 1;
				}
			}
		});
		
		rl_female.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sexflag != 0) {
					iv_male.setVisibility(View.GONE);
					iv_female.setVisibility(View.VISIBLE);
					sexflag = 0;
				}
			}
		});
	}
	
	//菜单点击事件
	private void menuClick() {
		switch (pageTag) {
		case 1:
			// Trimmed, so a name of only spaces gets the toast and no request is sent.
			String nickname = et_nickname.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				Utils.showToast(context, "请输入昵称");
				return;
			}
			//编辑用户信息
			RequestMethod.getInstance().requestEditUserInfo(context, 1, nickname, handler,EDITUSERNICKNAME_SUCCESS,0);
			break;
		case 2:
			// Unlike the nickname, an empty signature is not rejected and is sent as an empty
			// string.
			String signstr = et_psign.getText().toString().trim();
			if (signstr == null) {
				signstr = "";
			}
			//编辑用户信息
			RequestMethod.getInstance().requestEditUserInfo(context, 2, signstr, handler,EDITUSERSIGN_SUCCESS,0);
			break;
		case 3:
			//编辑用户信息
			RequestMethod.getInstance().requestEditUserInfo(context, 4, sexflag+"", handler,EDITUSERSEX_SUCCESS,0);
			break;
		case 4:
			String name = et_nickname.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				Utils.showToast(context, "请输入昵称");
				return;
			}
			//修改孩子昵称
			modifyChildName(name);
			break;
		case 5:
			//修改孩子性别
			modifyChildSex();
			break;
		}
	}
	
	
	//设置默认性别
	private void setDefaultsex() {
		// Any stored value other than 0 or 1 shows male and sets sexflag to 1, so 1 is what gets
		// sent.
		switch (sexflag) {
		case 1:
			iv_male.setVisibility(View.VISIBLE);
			iv_female.setVisibility(View.GONE);
			break;
		case 0:
			iv_male.setVisibility(View.GONE);
			iv_female.setVisibility(View.VISIBLE);
			break;
		default:
			iv_male.setVisibility(View.VISIBLE);
			iv_female.setVisibility(View.GONE);
			sexflag = 1;
			break;
			
		}
	}
	
	private TextWatcher watcher = new TextWatcher() {//监听器
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str =s.toString(); 
			// Hides the icon when the field is empty, which also covers the delete button's own
			// clear.
			if (TextUtils.isEmpty(str)) {
				iv_delete.setVisibility(View.GONE);
			}else {
				iv_delete.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	/**
	 * Created during activity construction with no looper argument, so it binds to the main looper
	 * and replies run on the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EDITUSERNICKNAME_SUCCESS:
				// Success is the string "true"; any other reply shows a failure toast and keeps
				// the page open for another try.
				String nsuccess = (String) msg.obj;
				// The returned nickname is read from the field when the reply arrives, not kept
				// from the request.
				String name1 = et_nickname.getText().toString().trim();
				if (nsuccess.equals("true")) {
					Utils.showToast(context, "修改昵称成功");
					//返回个人信息页
					Intent intent = new Intent().putExtra("nickname", name1);
					setResult(1, intent);
					finish();
				}else {
					Utils.showToast(context, "修改昵称失败");
				}
				break;
			case EDITUSERSIGN_SUCCESS:
				String signsuccess = (String) msg.obj;
				String signstr = et_psign.getText().toString().trim();
				if (signsuccess.equals("true")) {
					Utils.showToast(context, "修改个性签名成功");
					//返回个人信息页
					Intent intent = new Intent().putExtra("psign", signstr);
					setResult(2, intent);
					finish();
				}else {
					Utils.showToast(context, "修改个性签名失败");
				}
				break;
			case EDITUSERSEX_SUCCESS:
				String sexsuccess = (String) msg.obj;
				if (sexsuccess.equals("true")) {
					Utils.showToast(context, "修改性别成功");
					//返回个人信息页
					Intent intent = new Intent().putExtra("sex", sexflag);
					setResult(3, intent);
					finish();
				}else {
					Utils.showToast(context, "修改性别失败");
				}
				break;
			case MODIFYCHILDNAME_SUCCESS:
				String json = (String) msg.obj;
				// The server's id is used: if the cache lacks that child, its id replaces childId
				// and the parsed entity is added; otherwise only the name is copied into the
				// cached object.
				ChildInfoEntity ci1 = JSONObject.parseObject(json, ChildInfoEntity.class);
				int id = ci1.getId();
				ChildInfoEntity cie = ChildInfoCache.getChildInfo(id);
				if (cie == null) {
					childId = id;
					ChildInfoCache.addChildInfo(ci1);
				}else {
					cie.setName(ci1.getName());
				}
				
				// Saves after the cache update so preferences hold the new name.
				saveChildInfo();
				//返回个人信息页
				Intent intent = new Intent();  
				intent.putExtra("cname", ci1.getName());
				intent.putExtra("position", position);
				intent.putExtra("childId", childId);
				// Result 4 carries the name, position and childId; childId may now be the server's
				// id.
				setResult(4, intent);
				finish();
				break;
			case MODIFYCHILDSEX_SUCCESS:
				String json1 = (String) msg.obj;
				ChildInfoEntity ci2 = JSONObject.parseObject(json1, ChildInfoEntity.class);
				// Same flow as the name reply, but only the sex is copied into an existing cached
				// child.
				int cid = ci2.getId();
				ChildInfoEntity cie1 = ChildInfoCache.getChildInfo(cid);
				if (cie1 == null) {
					childId = cid;
					ChildInfoCache.addChildInfo(ci2);
				}else {
					cie1.setSex(ci2.getSex());
				}
				saveChildInfo();
				//返回个人信息页
				Intent intent1 = new Intent();  
				intent1.putExtra("sex", ci2.getSex());
				intent1.putExtra("position", position);
				intent1.putExtra("childId", childId);
				setResult(5, intent1);
				finish();
				break;
			}
		};
	};

	/**
	 * Sends the child's whole record: the new name plus sex and birthday from the cached entry, or
	 * 1 and Utils.millisecondsFormat() when none. UserId goes into the map part, the rest into the
	 * entity part.
	 */
	private void modifyChildName(String name) {
		StringEntityParams params = new StringEntityParams();
		params.putMap("UserId", pre.getUserId());
		params.put("id", childId);
		params.put("Name", name);
		if (childInfo == null) {
			params.put("Sex", 1);
			params.put("Birthday", Utils.millisecondsFormat());
		}else {
			params.put("Sex", childInfo.getSex());
			params.put("Birthday", childInfo.getBirthday());
		}
		RequestMethod.getInstance().requescommon(context, "userChild/newOrMmodificationUserChild", params.getMap(), params.getEntity(), handler, MODIFYCHILDNAME_SUCCESS, 0);
	}
	
	/**
	 * Mirrors modifyChildName: sexflag is new, and the name and birthday come from the cache, or
	 * an empty name and the current formatted time when none.
	 */
	private void modifyChildSex() {
		StringEntityParams params = new StringEntityParams();
		params.putMap("UserId", pre.getUserId());
		params.put("id", childId);
		params.put("Sex", sexflag);
		if (childInfo == null) {
			params.put("Name", "");
			params.put("Birthday", Utils.millisecondsFormat());
		}else {
			params.put("Name", childInfo.getName());
			params.put("Birthday", childInfo.getBirthday());
		}
		RequestMethod.getInstance().requescommon(context, "userChild/newOrMmodificationUserChild", params.getMap(), params.getEntity(), handler, MODIFYCHILDSEX_SUCCESS, 0);
	}
	
	/**
	 * Writes the whole cached list as one JSON array string, replacing the stored value, so
	 * changes must reach the cache before this call.
	 */
	private void saveChildInfo() {
		ArrayList<ChildInfoEntity> list = ChildInfoCache.getChildInfoList();
		
	    JSONArray jsonArray = new JSONArray();         
	    jsonArray.addAll(list);
		pre.setChildInfo(jsonArray + "");
	}
}
