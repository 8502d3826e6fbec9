/*
 * Edits a travel note before it is written up. The note is a list of page items, each an image url
 * plus text and style, shown under a header with cover, title, date range and today's step count.
 * Pages come either from images picked in the selector (from 0) or, when from is 1, from the
 * server through the GETNOTE reply. Each editor screen is started for a result, and
 * onActivityResult updates the title, cover, dates or items, then redraws the header and rebuilds
 * the adapter. The menu's next step puts the items into TravelsCache and opens TravelsActivity,
 * and closes this screen when that returns result code 100.
 */
package com.welvavex.tongyouji.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.adapter.EditTravelsAdapter;
import com.welvavex.tongyouji.base.Utils;
import com.welvavex.tongyouji.cache.TravelsCache;
import com.welvavex.tongyouji.db.PedometerManager;
import com.welvavex.tongyouji.entity.Step;
import com.welvavex.tongyouji.entity.TravelsItem;
import com.welvavex.tongyouji.https.Apis;
import com.welvavex.tongyouji.https.RequestMethod;
import com.welvavex.tongyouji.pedometer.StepDetector;
import com.welvavex.tongyouji.utils.CirclePublicCommentContral;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 编辑游记：页面列表、标题、封面、日期，下一步进入写游记(TravelsActivity)
 */
public class EditTravelsActivity extends BaseActivity implements View.OnClickListener {

	// 请求码（各编辑界面的返回码都是0x110，用请求码区分）
	private static final int REQ_TITLE = 1;
	private static final int REQ_COVER = 2;
	private static final int REQ_DATE = 3;
	private static final int REQ_ADDTEXT = 4;
	private static final int REQ_EDITTEXT = 5;
	private static final int REQ_NEXT = 6;
	/**
	 * Public so they can be used outside this class. Their results must carry position and cover
	 * extras.
	 */
	public static final int REQ_ROWIMG = 277;
	public static final int REQ_INSERTIMG = 279;
	private static final int GETNOTE = 1;
	private static final int GETNOTE_FAILED = 2;

	private ListView travelslv;
	private View editTextBodyLl;
	private ImageView coverIv;
	private TextView titleTv, startTv, endTv, stepsTv;
	private EditTravelsAdapter adapter;
	private CirclePublicCommentContral contral;
	private ArrayList<TravelsItem> items = new ArrayList<TravelsItem>();
	private int from;
	/**
	 * The header strings start empty so showHead shows placeholders. NoteId stays null unless a
	 * server note was loaded, and is passed to TravelsActivity either way.
	 */
	private String NoteId, title = "", start = "", end = "", cover, steps;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_edittravels);
		travelslv = (ListView) findViewById(R.id.travelslv);
		editTextBodyLl = findViewById(R.id.editTextBodyLl);
		View head = LayoutInflater.from(this).inflate(R.layout.travel_head, null);
		coverIv = (ImageView) head.findViewById(R.id.edittravelsiv);
		titleTv = (TextView) head.findViewById(R.id.edittravelstv);
		startTv = (TextView) head.findViewById(R.id.riqi_start);
		endTv = (TextView) head.findViewById(R.id.riqi_end);
		stepsTv = (TextView) head.findViewById(R.id.stepstv);
		head.findViewById(R.id.edittravelscover).setOnClickListener(this);
		head.findViewById(R.id.add).setOnClickListener(this);
		titleTv.setOnClickListener(this);
		startTv.setOnClickListener(this);
		endTv.setOnClickListener(this);
		travelslv.addHeaderView(head);

		// from 1 loads an existing note asynchronously, so items stays empty until the GETNOTE
		// reply arrives.
		from = getIntent().getIntExtra("from", 0);
		if (from == 1) {
			// 编辑已有游记：从服务器取回
			RequestMethod.getInstance().requescommon(context,
					Apis.getNote + getIntent().getStringExtra("id"),
					new RequestParams(), handler, GETNOTE, GETNOTE_FAILED);
		} else {
			// Requires select_result to be present. When no cover extra is given it must also be
			// non-empty, because its first path becomes the cover.
			ArrayList<String> paths = getIntent().getStringArrayListExtra("select_result");
			for (String path : paths) {
				items.add(newItem(path));
			}
			cover = getIntent().getStringExtra("cover");
			if (cover == null) {
				cover = paths.get(0);
			}
		}
		adapter = new EditTravelsAdapter(this, from, items);
		contral = new CirclePublicCommentContral(editTextBodyLl);
		adapter.setmCirclePublicCommentContral(contral);
		travelslv.setAdapter(adapter);
		refreshAdapter();

		// 今日步数
		Step step = PedometerManager.getInstance().findStepByIdTime(pre.getUserId(), Utils.getDayFormat());
		// Adds today's stored count to the detector's live count. For example, 3000 stored plus
		// 250 live gives "3250"; a missing record counts as 0.
		steps = ((step == null ? 0 : step.getNumber()) + StepDetector.CURRENT_SETP) + "";
		stepsTv.setText(steps);
	}

	@Override
	protected void bindView() {
		setTitle("编辑游记", "下一步");
		showHead();
	}

	@Override
	protected void setOnClick() {
		// menu is used without a null check, so this layout must include the title-bar menu.
		menu.setOnClickListener(this);
		editTextBodyLl.setOnClickListener(this);
	}

	private TravelsItem newItem(String url) {
		// A new image page with empty text and the default style: size 26, colour #2E2E2E, not
		// bold, align "1".
		return new TravelsItem(url, "", "26", "#2E2E2E", "false", "1");
	}

	private void showHead() {
		titleTv.setText(TextUtils.isEmpty(title) ? "点击添加标题" : title);
		startTv.setText(TextUtils.isEmpty(start) ? "开始日期" : start);
		endTv.setText(TextUtils.isEmpty(end) ? "结束日期" : end);
		if (!TextUtils.isEmpty(cover)) {
			if (cover.startsWith("http")) {
				Picasso.with(this).load(cover).fit().centerCrop().into(coverIv);
			} else {
				Picasso.with(this).load(new File(cover)).fit().centerCrop().into(coverIv);
			}
		}
	}

	/**
	 * 列表改动后重建：字体属性列表与页面一一对应
	 */
	public void refreshAdapter() {
		// Each item gets its own one-element list, so allMark holds one entry per page, in the
		// same order.
		ArrayList<ArrayList<TravelsItem>> allMark = new ArrayList<ArrayList<TravelsItem>>();
		for (TravelsItem item : items) {
			ArrayList<TravelsItem> single = new ArrayList<TravelsItem>();
			single.add(item);
			allMark.add(single);
		}
		adapter.setAllMark(allMark);
		// Resetting the edited page to -1 and hiding the text bar drops a page index that inserts
		// or removals could have made stale.
		adapter.setmPosition(-1);
		contral.editTextBodyVisible(View.GONE, -1, 0, 0);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_ll:
			next();
			break;
		case R.id.edittravelstv:
			Intent t = new Intent(this, EditTitleActivity.class);
			t.putExtra("title", title);
			startActivityForResult(t, REQ_TITLE);
			break;
		case R.id.edittravelscover:
			// 当前封面放第一个，其后是各页图片
			ArrayList<String> list = new ArrayList<String>();
			list.add(cover);
			for (TravelsItem item : items) {
				// Empty urls (text-only pages) and duplicates are skipped, so each image is
				// offered once after the current cover.
				if (!item.getUrl().equals("") && !list.contains(item.getUrl())) {
					list.add(item.getUrl());
				}
			}
			Intent c = new Intent(this, ChangeCoverActivity.class);
			c.putStringArrayListExtra("default_list", list);
			startActivityForResult(c, REQ_COVER);
			break;
		case R.id.riqi_start:
		case R.id.riqi_end:
			// Both date fields open the same range picker, which returns start and end together.
			startActivityForResult(new Intent(this, ChoiceCalendarActivity.class), REQ_DATE);
			break;
		case R.id.add:
			Intent a = new Intent(this, EditTravelsTextActivity.class);
			a.putExtra("text", "");
			a.putExtra("textSize", "26");
			a.putExtra("textColor", "#2E2E2E");
			a.putExtra("textBold", "false");
			// When the result comes back, the new text page is inserted at the top of the list.
			startActivityForResult(a, REQ_ADDTEXT);
			break;
		case R.id.editTextBodyLl:
			// 编辑当前文字框所在页的文字和样式
			int position = adapter.getmPosition();
			// The edited position is -1 when no page is selected; in that case, or if it is past
			// the end, the tap does nothing.
			if (position < 0 || position >= items.size()) {
				break;
			}
			TravelsItem item = items.get(position);
			Intent e = new Intent(this, EditTravelsTextActivity.class);
			e.putExtra("position", position);
			e.putExtra("text", item.getMark());
			e.putExtra("textSize", item.getTextSize());
			e.putExtra("textColor", item.getTextColor());
			e.putExtra("textBold", item.getTextBold());
			startActivityForResult(e, REQ_EDITTEXT);
			break;
		}
	}

	// 下一步：页面放入缓存，进入写游记
	private void next() {
		// The cache is cleared first so it holds only this note's pages.
		TravelsCache.clearAll();
		TravelsCache.addTraves(items);
		Intent intent = new Intent(this, TravelsActivity.class);
		intent.putExtra("NoteId", NoteId);
		intent.putExtra("title", title);
		intent.putExtra("start", start);
		intent.putExtra("end", end);
		intent.putExtra("steps", steps);
		intent.putExtra("coverImg", cover);
		startActivityForResult(intent, REQ_NEXT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handled before the data check because this result may carry no data. Any code other than
		// 100 leaves the editor open for more changes.
		if (requestCode == REQ_NEXT) {
			// 发布成功
			if (resultCode == 100) {
				finish();
			}
			return;
		}
		// A cancelled editor returns no data, so nothing is changed or redrawn.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQ_TITLE:
			title = data.getStringExtra("title");
			break;
		case REQ_COVER:
			cover = data.getStringExtra("cover");
			break;
		case REQ_DATE:
			start = data.getStringExtra("start");
			end = data.getStringExtra("end");
			break;
		case REQ_ADDTEXT:
			// A text page has an empty url and is put first in the list.
			items.add(0, new TravelsItem("", data.getStringExtra("title"),
					data.getStringExtra("textSize"), data.getStringExtra("textColor"),
					data.getStringExtra("textBold"), data.getStringExtra("textAlign")));
			break;
		case REQ_EDITTEXT:
			int p = data.getIntExtra("position", -1);
			// Keeps the page's url and replaces its text and style.
			items.set(p, new TravelsItem(items.get(p).getUrl(), data.getStringExtra("title"),
					data.getStringExtra("textSize"), data.getStringExtra("textColor"),
					data.getStringExtra("textBold"), data.getStringExtra("textAlign")));
			break;
		case REQ_ROWIMG:
			// 替换该页图片
			int r = data.getIntExtra("position", 0);
			TravelsItem old = items.get(r);
			// Keeps the page's text and style and swaps only its image.
			items.set(r, new TravelsItem(data.getStringExtra("cover"), old.getMark(),
					old.getTextSize(), old.getTextColor(), old.getTextBold(), old.getTextAlign()));
			break;
		case REQ_INSERTIMG:
			// 在该页后插入图片页
			items.add(data.getIntExtra("position", 0) + 1, newItem(data.getStringExtra("cover")));
			break;
		}
		showHead();
		refreshAdapter();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GETNOTE) {
				// Each element of the reply's item array maps imgUrl, text, textSize, textColor,
				// textBold and align onto a TravelsItem, appended to items.
				JSONObject note = JSONObject.parseObject(msg.obj + "");
				NoteId = note.getString("noteId");
				title = note.getString("title");
				cover = note.getString("coverImg");
				// 服务器日期为 yyyy-MM-dd HH:mm:ss，只取日期
				start = day(note.getString("travelBeginTime"));
				end = day(note.getString("travelEndTime"));
				JSONArray ja = note.getJSONArray("item");
				for (int i = 0; i < ja.size(); i++) {
					JSONObject o = ja.getJSONObject(i);
					items.add(new TravelsItem(o.getString("imgUrl"), o.getString("text"),
							o.getString("textSize"), o.getString("textColor"),
							o.getString("textBold"), o.getString("align")));
				}
				showHead();
				refreshAdapter();
			} else if (msg.what == GETNOTE_FAILED) {
				// 游记取不到: 提示后关闭编辑
				Utils.showToast(context, "游记获取失败");
				finish();
			}
		}
	};

	private String day(String time) {
		if (time == null) {
			return "";
		}
		// Keeps the first ten characters, the date part. Shorter input is returned as it is, and
		// null becomes an empty string.
		return time.length() > 10 ? time.substring(0, 10) : time;
	}
}
