/*
 * Lists every image path from the media store in a grid, newest first, and lets the user pick one
 * or several. In single mode (select_count_mode 0), a tap returns the path as the result, or for
 * avatars passes it through ClipPicActivity first. In multi mode, taps toggle paths in resultList
 * up to maxCount. The commit button hands the selection to EditTravelsActivity, and preview opens
 * GalleryActivity, whose result can replace the selection. refresh keeps the button counts and the
 * grid checkmarks in step with resultList.
 */
package com.welvavex.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.activity.ClipPicActivity;
import com.welvavex.tongyouji.activity.EditTravelsActivity;
import com.welvavex.tongyouji.activity.GalleryActivity;
import com.welvavex.tongyouji.base.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片：单选直接返回（头像先裁剪），多选完成后进入编辑游记
 */
public class MultiImageSelectorActivity extends Activity {

	/**
	 * Request codes that let onActivityResult tell the clip result from the preview result.
	 */
	private static final int REQUEST_CLIP = 1;
	private static final int REQUEST_PREVIEW = 2;

	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> resultList = new ArrayList<String>();
	/**
	 * mode 0 means single selection; any other value, including the default 1, means multi
	 * selection. position is echoed back unchanged in single mode, so the caller knows which slot
	 * the image is for.
	 */
	private int mode, maxCount, position;
	private boolean isFromavatar;
	private Button commit, preview;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);
		mode = getIntent().getIntExtra("select_count_mode", 1);
		maxCount = getIntent().getIntExtra("max_select_count", 9);
		position = getIntent().getIntExtra("position", -1);
		isFromavatar = getIntent().getBooleanExtra("isFromavatar", false);

		commit = (Button) findViewById(R.id.commit);
		preview = (Button) findViewById(R.id.preview);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (mode == 0) {
			// 单选：点击即选中，不需要完成和预览
			commit.setVisibility(View.GONE);
			findViewById(R.id.footer).setVisibility(View.GONE);
		}
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resultList.size() > 0) {
					Intent intent = new Intent(MultiImageSelectorActivity.this, EditTravelsActivity.class);
					intent.putStringArrayListExtra("select_result", resultList);
					// The first selected path becomes the cover, so selection order matters: it is
					// the order in which taps added the paths.
					intent.putExtra("cover", resultList.get(0));
					startActivity(intent);
					finish();
				}
			}
		});
		preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resultList.size() > 0) {
					Intent intent = new Intent(MultiImageSelectorActivity.this, GalleryActivity.class);
					intent.putExtra("from", 0);
					// New list copies are passed, so the preview works on its own lists, and any
					// change comes back only through the REQUEST_PREVIEW result.
					intent.putStringArrayListExtra("select_result", new ArrayList<String>(resultList));
					intent.putStringArrayListExtra("allurl", new ArrayList<String>(resultList));
					intent.putExtra("ID", 1);
					startActivityForResult(intent, REQUEST_PREVIEW);
				}
			}
		});

		// 相册图片，最新的在前
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// The query may return null, in which case the grid simply stays empty. Rows with a null
		// DATA path are skipped, so images holds only file paths.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					images.add(path);
				}
			}
			cursor.close();
		}

		GridView grid = (GridView) findViewById(R.id.grid);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				String path = images.get(i);
				// In multi mode, tapping a selected path deselects it. A new path is refused with
				// a toast once maxCount are chosen; with the default 9, a tenth tap only shows the
				// message.
				if (mode == 0) {
					onSingle(path);
				} else if (resultList.contains(path)) {
					resultList.remove(path);
				} else if (resultList.size() >= maxCount) {
					Utils.showToast(MultiImageSelectorActivity.this, "最多只能选择" + maxCount + "张图片");
				} else {
					resultList.add(path);
				}
				// Called in every branch, so the counters and checkmarks always match resultList
				// after a tap.
				refresh();
			}
		});
		refresh();
	}

	private void onSingle(String path) {
		if (isFromavatar) {
			// 头像先裁剪
			Intent intent = new Intent(this, ClipPicActivity.class);
			intent.putExtra("path", path);
			// The clip result comes back through onActivityResult and is passed straight on to
			// this activity's caller.
			startActivityForResult(intent, REQUEST_CLIP);
		} else {
			Intent data = new Intent();
			data.putExtra("cover", path);
			// Defaults to -1 when the caller supplied no position extra.
			data.putExtra("position", position);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void refresh() {
		commit.setText("完成(" + resultList.size() + "/" + maxCount + ")");
		preview.setText("预览(" + resultList.size() + ")");
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled clip leaves this screen open, so another image can be picked.
		if (requestCode == REQUEST_CLIP && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
		if (requestCode == REQUEST_PREVIEW) {
			if (resultCode == RESULT_OK) {
				// 预览中改过的选择
				resultList = data.getStringArrayListExtra("select_result");
				refresh();
			} else {
				// 预览中点了确定，已进入编辑游记
				finish();
			}
		}
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int i) {
			return images.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(MultiImageSelectorActivity.this).inflate(
						R.layout.list_item_image, parent, false);
			}
			ImageView image = (ImageView) view.findViewById(R.id.image);
			ImageView checkmark = (ImageView) view.findViewById(R.id.checkmark);
			View mask = view.findViewById(R.id.mask);
			String path = images.get(i);
			// Each cell loads its file resized to 200 by 200 and center-cropped to fill the square
			// cell.
			Picasso.with(MultiImageSelectorActivity.this).load(new File(path))
					.resize(200, 200).centerCrop().into(image);
			boolean selected = resultList.contains(path);
			// Checkmark and mask are set on every bind because the grid recycles cells. In single
			// mode the checkmark is always hidden.
			checkmark.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
			checkmark.setImageResource(selected ? R.drawable.choise_press : R.drawable.choise_normal);
			mask.setVisibility(selected ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
