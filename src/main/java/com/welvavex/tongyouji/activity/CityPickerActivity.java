/*
 * A city chooser that returns the chosen name and id to its caller through back. The full list
 * comes from the local CityInfoManager store. When the store is empty, bindView requests the
 * cities from the server, and the handler stores the reply and reloads the list. A header row
 * shows the saved location city, and typing in the search box shows a second list of matches from
 * searchCity. Both lists share one item click listener and one adapter class, which differ only in
 * layout and in whether letter headings are shown.
 */
package com.welvavex.tongyouji.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.db.CityInfoManager;
import com.welvavex.tongyouji.entity.CityEntity;
import com.welvavex.tongyouji.https.Apis;
import com.welvavex.tongyouji.https.RequestMethod;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: 返回 city(城市名), cityId
 */
public class CityPickerActivity extends BaseActivity {

	private ListView lv_all;// 全部城市
	private ListView lv_result;// 搜索结果
	private View empty_view;// 无搜索结果
	private EditText et_search;
	private ImageView iv_clear;
	private View layout_locate;// 定位城市
	private TextView tv_located;

	private CityAdapter allAdapter;
	private CityAdapter resultAdapter;

	/**
	 * Message code for a successful city download; the handler acts only on this value.
	 */
	private final int GETCITYS_SUCCESS = 1;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_city_list);
		lv_all = (ListView) findViewById(R.id.listview_all_city);
		lv_result = (ListView) findViewById(R.id.listview_search_result);
		empty_view = findViewById(R.id.empty_view);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_clear = (ImageView) findViewById(R.id.iv_search_clear);

		View header = LayoutInflater.from(this).inflate(R.layout.view_locate_city, null);
		layout_locate = header.findViewById(R.id.layout_locate);
		tv_located = (TextView) header.findViewById(R.id.tv_located_city);
		lv_all.addHeaderView(header);
	}

	@Override
	protected void bindView() {
		setTitle("选择城市", null);
		String city = pre.getLocationCity();
		// An empty saved location shows a failure label, and tapping the header then does nothing.
		tv_located.setText(TextUtils.isEmpty(city) ? "定位失败" : city);

		allAdapter = new CityAdapter(R.layout.item_city_listview, true);
		resultAdapter = new CityAdapter(R.layout.item_search_result_listview, false);
		lv_all.setAdapter(allAdapter);
		lv_result.setAdapter(resultAdapter);

		List<CityEntity> citys = CityInfoManager.getInstance().getAllCitys();
		if (citys.isEmpty()) {
			// 本地没有城市数据, 从服务器获取
			RequestMethod.getInstance().requescommon(context, Apis.getCitys,
					new RequestParams(), handler, GETCITYS_SUCCESS, 0);
		} else {
			allAdapter.setData(citys);
		}
	}

	@Override
	protected void setOnClick() {
		layout_locate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String city = pre.getLocationCity();
				if (TextUtils.isEmpty(city)) {
					return;
				}
				int cityId = CityInfoManager.getInstance().getCityIdbyname(city);
				// If the located name is not found as it is and ends with the city suffix, the
				// suffix is dropped and the lookup is retried. cityId can still be -1, and that
				// value is returned unchanged.
				if (cityId == -1 && city.endsWith("市")) {// 定位结果带"市"
					city = city.substring(0, city.length() - 1);
					cityId = CityInfoManager.getInstance().getCityIdbyname(city);
				}
				back(city, cityId);
			}
		});

		OnItemClickListener itemClick = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition accounts for the header offset in lv_all, so one listener
				// serves both lists. The header row holds no CityEntity and fails the instanceof
				// check; its own layout_locate listener handles it.
				Object item = parent.getItemAtPosition(position);
				if (item instanceof CityEntity) {
					CityEntity city = (CityEntity) item;
					back(city.getCityName(), city.getCityid());
				}
			}
		};
		lv_all.setOnItemClickListener(itemClick);
		lv_result.setOnItemClickListener(itemClick);

		iv_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search.setText("");
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String keyword = s.toString().trim();
				// Blank or whitespace-only input hides the clear icon, the result list and the
				// empty hint.
				if (TextUtils.isEmpty(keyword)) {
					iv_clear.setVisibility(View.GONE);
					lv_result.setVisibility(View.GONE);
					empty_view.setVisibility(View.GONE);
				} else {
					iv_clear.setVisibility(View.VISIBLE);
					List<CityEntity> result = CityInfoManager.getInstance().searchCity(keyword);
					resultAdapter.setData(result);
					// For a non-blank keyword, exactly one of the result list and the empty hint
					// is shown.
					lv_result.setVisibility(result.isEmpty() ? View.GONE : View.VISIBLE);
					empty_view.setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	/** 返回选择的城市 */
	private void back(String city, int cityId) {
		Intent data = new Intent();
		data.putExtra("city", city);
		data.putExtra("cityId", cityId);
		// The caller gets RESULT_OK with a String extra city and an int extra cityId.
		setResult(RESULT_OK, data);
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETCITYS_SUCCESS: {
				// msg.obj is parsed as a JSON array of cities, and only a non-empty list is
				// stored. The adapter is then reloaded from getAllCitys rather than from the
				// parsed list.
				List<CityEntity> citys = JSON.parseArray((String) msg.obj, CityEntity.class);
				if (citys != null && !citys.isEmpty()) {
					CityInfoManager.getInstance().insertCitys(citys);
					allAdapter.setData(CityInfoManager.getInstance().getAllCitys());
				}
				break;
			}
			}
		}
	};

	/** 城市列表, showLetter时每组第一个城市上显示拼音首字母 */
	private class CityAdapter extends BaseAdapter {
		private List<CityEntity> list = new ArrayList<CityEntity>();
		private int layoutId;
		private boolean showLetter;

		public CityAdapter(int layoutId, boolean showLetter) {
			this.layoutId = layoutId;
			this.showLetter = showLetter;
		}

		/**
		 * Keeps the given list reference rather than copying it.
		 */
		public void setData(List<CityEntity> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			}
			CityEntity city = list.get(position);
			if (showLetter) {
				TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
				String letter = getLetter(city);
				// A letter heading shows on the first row and wherever the initial differs from
				// the previous row. The list must therefore be grouped by pinyin initial for each
				// letter to appear once. For example, initials A, A, B show headings on rows 0 and
				// 2.
				if (position == 0 || !letter.equals(getLetter(list.get(position - 1)))) {
					tv_letter.setVisibility(View.VISIBLE);
					tv_letter.setText(letter);
				} else {
					tv_letter.setVisibility(View.GONE);
				}
				tv_name.setText(city.getCityName());
			} else {
				TextView tv_name = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
				tv_name.setText(city.getCityName());
			}
			return convertView;
		}

		private String getLetter(CityEntity city) {
			// Upper-cased first pinyin character; this requires a non-empty pinyin.
			return city.getPinyin().substring(0, 1).toUpperCase();
		}
	}
}
