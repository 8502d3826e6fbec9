/*
 * Screen for writing and publishing a travel note: initView reads the note's title, dates, steps
 * and cover from the Intent and its pages from TravelsCache, then shows them in a list and starts
 * a one-shot location lookup for the city label. Publishing runs as a chain: the share-settings
 * screen returns tags, upPicBos resolves the cover to a remote URL, updataItemImg builds one JSON
 * entry per page and uploads local images, and each filled entry calls updateFinish, which submits
 * once every entry is present. The fields jsonItem, list, j and coverImgNet hold the chain's
 * progress between steps and callbacks. Server replies for template lookups and the submission all
 * arrive on travelsHandler, keyed by GETNOTE, GETNOTES and ADDNOTE.
 */
package com.welvavex.tongyouji.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.adapter.TravelsAdapter;
import com.welvavex.tongyouji.cache.TravelsCache;
import com.welvavex.tongyouji.dialog.ProgressDialog;
import com.welvavex.tongyouji.entity.TravelsItem;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.https.StringEntityParams;
import com.welvavex.tongyouji.utils.BosUtils;
import com.welvavex.tongyouji.utils.PictureUtil;
import com.welvavex.tongyouji.utils.SharedPreferenceUtils;
import com.welvavex.tongyouji.utils.StringUtil;
import com.welvavex.tongyouji.views.AlertDialog;
import com.welvavex.tongyouji.views.ChoisePopupWindow;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写游记
 */

public class TravelsActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener {
	private TravelsAdapter Adapter;
	private TextView startTv, endTv, Title, Steps, nikeName, dingweitv,
			currentTime;
	/**
	 * Title, dates, steps, NoteId and coverImg come from the launching Intent; CityName is set
	 * only by the city picker result.
	 */
	private String startTime, endTime, title, steps, NoteId, coverImg,
			currentTimetext, templateId, CityName;
	/**
	 * Stays empty until upPicBos has a remote URL for the cover; onActivityResult checks it to
	 * decide whether a retry can skip the uploads.
	 */
	private String coverImgNet = "";
	private ListView Travelslv;
	private Button sharebt, submit;
	private File small_img;
	private LinearLayout changeMould, line_dingwei;
	private ImageView mouldimg;
	private List<Map<String, String>> mDatas;
	private ArrayList<TravelsItem> item;
	private ChoisePopupWindow pop;
	private SharedPreferenceUtils pre;
	private static final int GETNOTE = 1;
	private static final int GETNOTES = 2;
	private static final int ADDNOTE = 3;
	private List<Map<String, String>> mData_notes;
	private int issue_share = 0;// 0代表仅发布，1代表发布并分享
	private LinearLayout ll_bts;
	RelativeLayout.LayoutParams lp;
	private View headView;
	/**
	 * height holds the measured height of the button bar ll_bts.
	 */
	int height, heightline;
	private ArrayList<String> item_tags;
	private String PrvName;
	private String CountyName;
	private String Place;
	ProgressDialog progressDialog;
	/**
	 * Sets templateId to empty so a note with no chosen template still sends a value, and creates
	 * both template lists once, so the handler can clear and refill them in place.
	 */
	public TravelsActivity() {
		super();
		templateId = "";
		mDatas = new ArrayList<Map<String, String>>();
		mData_notes = new ArrayList<Map<String, String>>();
	}

	/**
	 * Created in initView, stopped in onPause or after the first fix, and released in onDestroy.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_travels);

		Travelslv = (ListView) this.findViewById(R.id.travels_lvcnmb);
		sharebt = (Button) findViewById(R.id.sharebt);
		submit = (Button) findViewById(R.id.submit);
		headView = LayoutInflater.from(this).inflate(
				R.layout.head_activity_travels, null);
		line_dingwei = (LinearLayout) headView.findViewById(R.id.line_dingwei);
		ll_bts = (LinearLayout) findViewById(R.id.ll_bts);
		// UNSPECIFIED specs measure the button bar before layout; a blank footer of that height
		// then adds the same amount of scroll space below the last page row.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		ll_bts.measure(w, h);
		height = ll_bts.getMeasuredHeight();// 获得使用按钮高度
		View footView = new View(this);
		footView.setMinimumHeight(height);// 装置view高度
		Travelslv.addHeaderView(headView);
		Travelslv.addFooterView(footView);
		pre = SharedPreferenceUtils.getInstance();
		Intent intent = getIntent();
		// The adapter shows these cached pages; the publishing code reads them again through
		// TravelsCache.getTraveList().
		item = TravelsCache.getTraveList();
		NoteId = intent.getStringExtra("NoteId");
		title = intent.getStringExtra("title");
		// TextUtils.isEmpty already covers both null and "", so any missing title falls back to
		// the default.
		if (TextUtils.isEmpty(title) || title.equals("")) {
			title = "我的足迹";
		}
		startTime = intent.getStringExtra("start");
		endTime = intent.getStringExtra("end");
		steps = intent.getStringExtra("steps");
		coverImg = intent.getStringExtra("coverImg");
		startTv = (TextView) headView.findViewById(R.id.travels_start);
		endTv = (TextView) headView.findViewById(R.id.travels_end);
		Title = (TextView) headView.findViewById(R.id.travels_title);
		Steps = (TextView) headView.findViewById(R.id.travles_steps);
		changeMould = (LinearLayout) headView.findViewById(R.id.changemould);
		currentTime = (TextView) headView.findViewById(R.id.currentTime);
		mouldimg = (ImageView) headView.findViewById(R.id.mouldimg);
		dingweitv = (TextView) headView.findViewById(R.id.dingweitv);
		nikeName = (TextView) headView.findViewById(R.id.nikeName);
		nikeName.setText(pre.getNickname());
		// If either date is empty, both become today's date; getCurrentTime also fills
		// currentTimetext, so the header's current-time label is set only when this fallback runs.
		if (startTime.equals("") || endTime.equals("")) {
			startTime = getCurrentTime();
			endTime = getCurrentTime();
		}
		startTv.setText(startTime);
		endTv.setText(endTime);
		Title.setText(title);
		Steps.setText(steps);
		currentTime.setText(currentTimetext);
		Adapter = new TravelsAdapter(this, item);
		Travelslv.setAdapter(Adapter);
		// High-accuracy mode; fixes arrive in onLocationChanged, which only updates the city
		// label.
		locationClient = new AMapLocationClient(getApplicationContext());
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位监听
		locationClient.setLocationListener(this);
		locationClient.setLocationOption(locationOption);
		if (locationClient != null) {
			locationClient.startLocation();
		}
	}

	@Override
	protected void bindView() {
		setTitle("写游记", "编辑");
	}

	@Override
	protected void setOnClick() {
		sharebt.setOnClickListener(this);
		changeMould.setOnClickListener(this);
		// back and menu are inherited from BaseActivity; both routes clear TravelsCache before
		// finishing.
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
		menu.setOnClickListener(this);
		line_dingwei.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Submit and share differ only in issue_share, which reaches LoadingH5Activity as
		// "isshare"; request code 272 is the share-settings screen and 256 the city picker.
		switch (view.getId()) {
		case R.id.submit:
			issue_share = 0;
			Intent intent = new Intent(TravelsActivity.this,
					ShareSetActivity.class);
			startActivityForResult(intent, 272);
			break;
		case R.id.sharebt:
			issue_share = 1;
			Intent intent2 = new Intent(TravelsActivity.this,
					ShareSetActivity.class);
			startActivityForResult(intent2, 272);
			break;
		case R.id.back_ll:
			TravelsCache.clearAll();
			this.finish();
			break;
		case R.id.menu_ll:
			TravelsCache.clearAll();
			this.finish();
			break;
		case R.id.line_dingwei:
			Intent intentcity = new Intent(this, CityPickerActivity.class);
			startActivityForResult(intentcity, 256);
			break;
		case R.id.changemould:
			// Starts the template chain: GETNOTE loads categories, then the first category's
			// templates, then the popup.
			changeMould(1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		if (request == 256) {
			if (response == RESULT_OK) {
				// The picked city is the only source of CityName; the located city only changes
				// the label text.
				CityName = data.getStringExtra("city");
				dingweitv.setText(data.getStringExtra("city"));
			}
		}
		if (request == 272) {
			if (response == RESULT_OK) {
				// The tags must be set before AddTravelNotes runs, since it iterates over them.
				item_tags = data.getStringArrayListExtra("tags");
				getProgressDialog();
				progressDialog.show();
				// A retry after an earlier attempt where the cover was uploaded and every page
				// entry was built goes straight to submission. Otherwise the upload chain starts
				// again from empty entries.
				if (!coverImgNet.equals("") && itemsDone()) {
					AddTravelNotes();
				} else {
					// Resets the chain's shared state: the page entries, the queue of page indexes
					// awaiting upload, and j, the count of upload callbacks already consumed.
					jsonItem = new JSONArray();
					list.clear();
					j = 0;
					upPicBos();
				}
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String ChangeDate(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		return currentTimetext = formatter.format(curDate);
	}

	// 获取模板
	public void changeMould(int sortId) {

		RequestParams params = new RequestParams();
		params.put("sortId", sortId);
		// The reply reaches travelsHandler as GETNOTE.
		RequestMethod.getInstance().requescommon(context,
				"TravelNotes/getNoteTemplate", params, travelsHandler,
				GETNOTE, 0);
	}

	// 获取某一具体模板的内容
	public void getNotes(int sortId) {
		RequestParams params = new RequestParams();
		params.put("sortId", sortId);
		// The reply reaches travelsHandler as GETNOTES and ends in showPop.
		RequestMethod.getInstance().requescommon(context,
				"TravelNotes/getNotesTemplate", params, travelsHandler,
				GETNOTES, 0);
	}

	/**
	 * Dismisses the publish progress dialog on every message, template replies included; msg.obj +
	 * "" turns the reply into a string before parsing.
	 */
	Handler travelsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case GETNOTE: // 获取到的返回数据为json数组
				try {
					JSONArray ja = new JSONArray(msg.obj + "");
					// Replaces the category list with the reply's sortId/sortName pairs; a
					// non-numeric first sortId throws NumberFormatException, which is caught, so
					// no templates load.
					mDatas.clear();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject obj = (JSONObject) ja.opt(i);
						Map<String, String> m = new HashMap<String, String>();
						m.put("sortId", obj.getString("sortId"));
						m.put("sortName", obj.getString("sortName"));
						mDatas.add(m);
					}
					// 默认加载第一个分类的模板
					if (!mDatas.isEmpty())
						getNotes(Integer.parseInt(mDatas.get(0).get("sortId")));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case GETNOTES: // json数组
				try {
					JSONArray ja = new JSONArray(msg.obj + "");
					// An empty reply keeps the previous templates, and the popup is still shown
					// with them.
					if (ja.length() != 0) {
						mData_notes.clear();
					}
					for (int i = 0; i < ja.length(); i++) {
						JSONObject obj = (JSONObject) ja.opt(i);
						Map<String, String> m = new HashMap<String, String>();
						m.put("coverImg", obj.getString("coverImg"));
						m.put("id", obj.getString("id"));
						mData_notes.add(m);
					}
					showPop();// 显示模板
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case ADDNOTE: // 获取到的结果为json格式
				try {
					JSONObject jsonObj = new JSONObject(msg.obj + "");
					// On "OK" the reply's result is passed on as the note id; otherwise jsonItem
					// and coverImgNet are kept, so a later publish with all entries filled submits
					// again without re-uploading.
					if (jsonObj.get("message").equals("OK")) {
						showDialog(jsonObj.get("result").toString());
					} else {
						new AlertDialog(TravelsActivity.this)
								.builder()
								.setMsg("发布失败，请重新发布.")
								.setPositiveButton("确定",
										new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {

											}
										}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		}
	};

	/**
	 * The popup is built once around mDatas and mData_notes; because the handler clears and
	 * refills those same list objects, later calls only refresh and reshow it.
	 */
	public void showPop() {
		if (pop != null) {
			pop.refresh();
		} else {
			pop = new ChoisePopupWindow(TravelsActivity.this, mData_notes,
					mDatas);
			pop.setonPopItemClickLstner(new ChoisePopupWindow.onPopItemClickLstner() {
				@Override
				public void onItemClick(int position) {
					// The chosen template's id is what AddTravelNotes sends, and its cover is
					// previewed in mouldimg.
					templateId = mData_notes.get(position).get("id");
					mouldimg.setVisibility(View.VISIBLE);
					Picasso.with(TravelsActivity.this)
							.load(mData_notes.get(position).get("coverImg"))
							.fit().centerCrop()
							.config(Bitmap.Config.RGB_565)
							.into(mouldimg);
				}
			});
			pop.setonListItemClickListener(new ChoisePopupWindow.onListItemClickListener() {
				@Override
				public void onListItemClick(int position) {
					// -1 closes the popup. Any other position loads that category's sortId.
					if (position == -1) {
						pop.dismiss();
					} else {
						getNotes(Integer.parseInt(mDatas.get(position).get("sortId")));
					}
				}
			});
			pop.setonSureClickListner(new ChoisePopupWindow.onSureClickListner() {
				@Override
				public void onSureClick() {
					pop.dismiss();
				}
			});
		}
		pop.showAtLocation((View) findViewById(R.id.travels_line),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 压缩图片并保存到相册目录，返回压缩后的文件路径
	private String save(String url) {
		if (url != null) {
			try {
				File f = new File(url);
				Bitmap bm = PictureUtil.getSmallBitmap(url);
				small_img = new File(PictureUtil.getAlbumDir(), "small_"
						+ f.getName());
				FileOutputStream fos = new FileOutputStream(small_img);
				bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
				fos.close();
			} catch (Exception e) {
				// 压缩失败时上传原图
				e.printStackTrace();
				return url;
			}
		}
		return small_img.toString();
	}

	public void YasuoImg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				save("");
			}
		}).start();
	}
	
	/**
	 * Credentials come from shared preferences; a cover already starting with "http" is reused as
	 * is, otherwise it is compressed and uploaded, and the pages are processed only after the
	 * cover's remote URL is known.
	 */
	public void upPicBos() {
		pre = SharedPreferenceUtils.getInstance();
		String Ak = pre.getAk();
		String Sk = pre.getSk();
		String setionToken = pre.getSetionToken();
		BosUtils bosUtils = new BosUtils(Ak, Sk, setionToken);

		// 封面图片
		if (coverImg.startsWith("http")) {

			coverImgNet = coverImg;// 已携带url格式
			updataItemImg();
		} else {

			bosUtils.updataFile(save(coverImg), StringUtil.getAvatarName()
					+ ".jpg", 1);
			bosUtils.getGetBaiDuUrl(new BosUtils.GetBaiDuUrl() {
				@Override
				public void huoDeUrl(String pathString) {

					coverImgNet = pathString;// 获得了url格式
					updataItemImg();
				}
			});

		}
	}

	/**
	 * Page entries for the request body, each at its page's index as the page finishes. A new
	 * upload chain starts from an empty array.
	 */
	JSONArray jsonItem = new JSONArray();

	/**
	 * Each page fills jsonItem at its own index: text-only and remote-image pages are filled at
	 * once, while local images are queued in list and filled by AddData on upload. Example: pages
	 * [text, local, remote] give list [1]; entries 0 and 2 are filled now, but updateFinish finds
	 * index 1 null until the upload callback fills it and submits.
	 */
	public void updataItemImg() {
		pre = SharedPreferenceUtils.getInstance();
		String Ak = pre.getAk();
		String Sk = pre.getSk();
		String setionToken = pre.getSetionToken();
		BosUtils bosUtils = new BosUtils(Ak, Sk, setionToken);

		// 页面图片
		for (int i = 0; i < TravelsCache.getTraveList().size(); i++) {

			if (TravelsCache.getTraveList().get(i).getUrl().equals("")) { // 无图片
				JSONObject obj1 = new JSONObject();
				try {
					obj1.put("imgUrl", "");
					obj1.put("text", TravelsCache.getTraveList().get(i)
							.getMark());
					obj1.put("align", TravelsCache.getTraveList().get(i)
							.getTextAlign());
					obj1.put("textBold", TravelsCache.getTraveList().get(i)
							.getTextBold());
					obj1.put("textSize", TravelsCache.getTraveList().get(i)
							.getTextSize());
					obj1.put("textColor", TravelsCache.getTraveList().get(i)
							.getTextColor());
					// JSONArray.put(index, value) pads any skipped indexes with null, which is
					// what itemsDone checks with isNull.
					jsonItem.put(i, obj1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				updateFinish();
			} else if (TravelsCache.getTraveList().get(i).getUrl()
					.startsWith("http")) { // 网络图片
				JSONObject obj1 = new JSONObject();
				try {
					obj1.put("imgUrl", TravelsCache.getTraveList().get(i)
							.getUrl());
					obj1.put("text", TravelsCache.getTraveList().get(i)
							.getMark());
					obj1.put("align", TravelsCache.getTraveList().get(i)
							.getTextAlign());
					obj1.put("textBold", TravelsCache.getTraveList().get(i)
							.getTextBold());
					obj1.put("textSize", TravelsCache.getTraveList().get(i)
							.getTextSize());
					obj1.put("textColor", TravelsCache.getTraveList().get(i)
							.getTextColor());
					jsonItem.put(i, obj1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				updateFinish();
			} else { // 本地SDcard图片
				bosUtils.updataFile(save(TravelsCache.getTraveList().get(i)
						.getUrl()), StringUtil.getAvatarName() + ".jpg", 1);
				// The page index is queued before its upload so AddData can tell which page a
				// returned URL belongs to.
				setI(i);
				bosUtils.getGetBaiDuUrl(new BosUtils.GetBaiDuUrl() {

					@Override
					public void huoDeUrl(String pathString) {

						AddData(pathString);
					}
				});
			}
		}
	}

	/**
	 * Indexes of pages with local images, in the order their uploads were started.
	 */
	List<Integer> list = new ArrayList<Integer>();

	public void setI(int i) {
		list.add(i);
	}

	public void removeI(int i) {
		list.remove(i);
	}

	/**
	 * Position in list of the next page whose upload URL is expected.
	 */
	int j = 0;

	/**
	 * Takes the j-th returned URL as the image of the j-th queued page, so callbacks are matched
	 * in the order uploads began. Example: list [1, 3]; the first URL fills entry 1 and j becomes
	 * 1, the second fills entry 3 and j becomes 2.
	 */
	public void AddData(String url) {

		try {
			JSONObject obj1 = new JSONObject();
			obj1.put("imgUrl", url);
			obj1.put("text",
					TravelsCache.getTraveList().get(list.get(j)).getMark());
			obj1.put("align", TravelsCache.getTraveList().get(list.get(j))
					.getTextAlign());
			obj1.put("textBold", TravelsCache.getTraveList().get(list.get(j))
					.getTextBold());
			obj1.put("textSize", TravelsCache.getTraveList().get(list.get(j))
					.getTextSize());
			obj1.put("textColor", TravelsCache.getTraveList().get(list.get(j))
					.getTextColor());
			jsonItem.put(list.get(j), obj1);// 获取到网络地址
			j++;
			updateFinish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every branch that fills a page's entry calls this. The page that fills the last one triggers
	 * the single submission, whether it was a text page, a remote image or the last upload.
	 */
	public void updateFinish() {
		if (itemsDone()) {
			AddTravelNotes();
		}
	}

	/** Every page has its entry in jsonItem. */
	private boolean itemsDone() {
		// isNull is true both for padded null slots and for indexes past the array's end. Example:
		// three pages with entries only at 0 and 2 fail at k = 1.
		for (int k = 0; k < TravelsCache.getTraveList().size(); k++) {
			if (jsonItem.isNull(k))
				return false;
		}
		return true;
	}

	public void AddTravelNotes() {
		// The user id is sent both as "UserId" and in the query string; dates get a midnight time
		// appended, so yyyy-MM-dd becomes yyyy-MM-dd 00:00:00.
		final String userId = pre.getUserId();
		final StringEntityParams params = new StringEntityParams();
		params.putMap("UserId", pre.getUserId());
		params.put("noteId", NoteId);
		params.put("title", title);
		params.put("coverImg", coverImgNet);
		params.put("templateId", templateId);
		params.put("prvName", PrvName);
		params.put("cityName", CityName);
		params.put("countyName", CountyName);
		params.put("place", Place);
		params.put("issue", true);
		params.put("travelBeginTime", startTime + " " + "00:00:00");
		params.put("travelEndTime", endTime + " " + "00:00:00");
		params.put("stepNum", steps);

		JSONArray jsonTags = new JSONArray();
		for (String str : item_tags) {
			jsonTags.put(str);
		}
		params.put("tags", jsonTags);
		params.put("item", jsonItem);

		// Posting through travelsHandler starts the request on the handler's thread, whichever
		// thread reached updateFinish.
		travelsHandler.post(new Runnable() {
			@Override
			public void run() {
				RequestMethod.getInstance().requescommon(
						context,
						"TravelNotes/addOrUpdateNote?userId=" + userId,
						params.getEntity(), travelsHandler, ADDNOTE, 0);
			}
		});

	}

	/**
	 * 发布成功弹框
	 */
	public void showDialog(final String code) {
		// Cannot be cancelled; confirming opens LoadingH5Activity with the new note id, the share
		// flag, the Intent's cover and the title, sets result code 100 and closes this screen.
		new AlertDialog(this).builder().setMsg("发布成功!")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(TravelsActivity.this,
								LoadingH5Activity.class);
						intent.putExtra("weburl", "http://share.example/NotesShare/MyFootprint?issue=true");
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |// 设置singleTop
								Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("isshare", issue_share);
						intent.putExtra("noteId", code);
						intent.putExtra("cover", coverImg);
						intent.putExtra("title", title);
						intent.putExtra("refresh", true);
						startActivity(intent);
						setResult(100);
						finish();
					}
				}).setCancelable(false).show();
	}
	
    /**
     * A new dialog is created for each publish; travelsHandler dismisses it when a reply arrives.
     */
    private void getProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在发布中...");
    }

	@Override
	protected void onPause() {
		super.onPause();
		if (null != locationClient) {
			// Stops location updates while the screen is not in front.
			locationClient.stopLocation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the cached pages and releases the location client when the screen is destroyed.
		super.onDestroy();
		// 清空Item列表
		TravelsCache.clearAll();
		if (null != locationClient) {
			locationClient.onDestroy();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			if (!TextUtils.isEmpty(aMapLocation.getCity())
					&& !aMapLocation.getCity().equals("")) {
				dingweitv.setText(aMapLocation.getCity());
			} else {
				dingweitv.setText("请选择城市");
			}
			locationClient.stopLocation();
		}
	}
}
