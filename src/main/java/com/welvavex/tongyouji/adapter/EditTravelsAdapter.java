/*
 * Binds each TravelsItem of a travel note to an editable row. A row holds a rich text field styled
 * from the item's color, size, alignment and bold values, plus an image. It also has buttons to
 * delete the row, insert a text row or an image after it, and move it up or down. mData is shared
 * with the activity and rows change it directly. Deletes and moves then call
 * EditTravelsActivity.refreshAdapter. Typed text reaches the model through myTextWatcher, which is
 * attached only while a field has focus and writes into the row at mPosition.
 */
package com.welvavex.tongyouji.adapter;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvavex.multi_image_selector.MultiImageSelectorActivity;
import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.activity.EditTravelsActivity;
import com.welvavex.tongyouji.entity.TravelsItem;
import com.welvavex.tongyouji.utils.CirclePublicCommentContral;
import com.welvavex.tongyouji.utils.ColorChangeUtil;
import com.welvavex.tongyouji.views.AlertDialog;
import com.welvavex.tongyouji.views.knifetext.KnifeText;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 编辑游记适配器
 */

public class EditTravelsAdapter extends BaseAdapter {

	private EditTravelsActivity mContext;
	private List<TravelsItem> mData;
	private CirclePublicCommentContral mCirclePublicCommentContral;
	private int mFrom;
	/**
	 * Row being edited; -1 means none. It is set on touch-up and read by myTextWatcher and by
	 * getView to restore focus.
	 */
	private int mPosition = -1;
	private int watherPosition = -2;
	private int touchedPosition = -1;
	private ArrayList<String> resultList;
	// 每个编辑框对应一个样式列表
	private List<List<Integer>> allStyles = new ArrayList<List<Integer>>();
	//编辑文本时候获取文本
	private ArrayList<TravelsItem> singleMark = new ArrayList<TravelsItem>();
	//字体属性存入集合
	private ArrayList<ArrayList<TravelsItem>> allMark = new ArrayList<ArrayList<TravelsItem>>();

	public ArrayList<ArrayList<TravelsItem>> getAllMark() {
		return allMark;
	}

	public void setAllMark(ArrayList<ArrayList<TravelsItem>> allMark) {
		this.allMark = allMark;
	}

	public void setmCirclePublicCommentContral(CirclePublicCommentContral mCirclePublicCommentContral) {
		this.mCirclePublicCommentContral = mCirclePublicCommentContral;
	}

	public ArrayList<String> getResultList() {
		return resultList;
	}

	public void setResultList(ArrayList<String> resultList) {
		this.resultList = resultList;
	}

	public int getmPosition() {
		return mPosition;
	}

	public void setmPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	private int mTouchItemPosition = -1;

	public EditTravelsAdapter(EditTravelsActivity context, int from,
							  List<TravelsItem> data) {
		mContext = context;
		mFrom = from;
		mData = data;
		// 需要给所有的富文本编辑框初始化一个记录颜色和对应位置的列表
		for (int i = 0; i < mData.size(); ++i) {
			List<Integer> singleStyle = new ArrayList<Integer>();
			allStyles.add(singleStyle);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids shift whenever rows are inserted, removed
		// or swapped.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_edittravels, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
			// Tagged on both paths, since a recycled view would otherwise carry the previous row's
			// position.
			viewHolder.textview.setTag(position);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.textview.setTag(position);
		}

		// 设置edittext的字体颜色和大小
		if (TextUtils.isEmpty(mData.get(position).getTextColor())) {
			// Items without a color fall back to a fixed resource color; otherwise ColorChangeUtil
			// turns the stored string into a resource id for getColor.
			viewHolder.textview.setTextColor(mContext.getResources().getColor(R.color.caonima1));
		} else {
			viewHolder.textview.setTextColor(mContext.getResources()
					.getColor(ColorChangeUtil.ChangeColor(mData.get(position).getTextColor())));
		}
		if (TextUtils.isEmpty(mData.get(position).getTextSize())) {
			viewHolder.textview.setTextSize(15);
		} else {
			// The stored size is halved to get the displayed sp size; for example, a stored "30"
			// shows at 15, and an empty size also gives 15.
			viewHolder.textview.setTextSize(Float.parseFloat(mData.get(position).getTextSize()) / 2);
		}
		if (TextUtils.isEmpty(mData.get(position).getTextAlign())) {
			// Alignment codes: empty or "1" is left, "2" is right, and any other value is
			// centered.
			viewHolder.textview.setGravity(Gravity.LEFT);
		} else {
			if (mData.get(position).getTextAlign().equals("1")) {
				viewHolder.textview.setGravity(Gravity.LEFT);
			} else if (mData.get(position).getTextAlign().equals("2")) {
				viewHolder.textview.setGravity(Gravity.RIGHT);
			} else {
				viewHolder.textview.setGravity(Gravity.CENTER);
			}
		}
		if (!TextUtils.isEmpty(mData.get(position).getTextBold())) {
			TextPaint tp = viewHolder.textview.getPaint();
			// Only "true" turns fake bold on. Any other value turns it off.
			if (mData.get(position).getTextBold().equals("true")) {
				tp.setFakeBoldText(true);
			} else {
				tp.setFakeBoldText(false);
			}
		} else {
			// Reset explicitly so that a recycled paint does not keep bold from another row.
			viewHolder.textview.getPaint().setFakeBoldText(false);
		}
		// On touch-up the row becomes mPosition and the controller is asked to show its edit body
		// for that row. Returning false lets the EditText still handle the touch.
		viewHolder.textview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setmPosition(position);
					mCirclePublicCommentContral.editTextBodyVisible(View.VISIBLE, mPosition, 0, 0);
				}
				return false;
			}
		});
		// The shared watcher is added on focus gain and removed on focus loss, so text set
		// programmatically in unfocused fields, such as the setText below, does not reach it.
		viewHolder.textview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et = (EditText) v;
				if (hasFocus) {
					et.addTextChangedListener(myTextWatcher);
				} else {
					et.removeTextChangedListener(myTextWatcher);
				}
			}
		});
		// Focus is cleared on every bind and given back only to the row at mPosition, so the field
		// being edited regains focus after the list redraws; -1 turns this off.
		viewHolder.textview.clearFocus();
		if (position == mPosition && mPosition != -1) {
			viewHolder.textview.requestFocus();
		}
		// The stored mark is HTML-unescaped, parsed as HTML and reduced to plain text, for example
		// "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and then "Hi". The plain text is written
		// back to the item, so later binds start from that text.
		String html = StringEscapeUtils.unescapeHtml3(mData.get(position).getMark());
		String htmlText = Html.fromHtml(html == null ? "" : html).toString();
		viewHolder.textview.setText(htmlText);
		mData.get(position).setMark(htmlText);
		// Puts the cursor at the end of the text.
		viewHolder.textview.setSelection(htmlText.length());
		viewHolder.imageguanbi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirming removes the item. The activity then closes when no items remain, or
				// else refreshes the list. Cancel does nothing.
				new AlertDialog(mContext).builder().setMsg("确定删除此字段？").setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mData.remove(position);
						if (mData.size() == 0) {
							mContext.finish();
						} else {
							mContext.refreshAdapter();
						}
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});

		// 如果显示图片显示封面，如果是添加图片按钮则显示默认添加图片按钮
		if (mData.get(position).getUrl().equals("")) {
			viewHolder.imageview.setImageResource(R.drawable.bianjiwenan);
		} else {
			if (mData.get(position).getUrl().startsWith("http")) {
				Picasso.with(mContext).load(mData.get(position).getUrl()).fit().centerCrop().into(viewHolder.imageview);
			} else {
				Picasso.with(mContext).load(new File(mData.get(position).getUrl())).fit().centerCrop().into(viewHolder.imageview);
			}
		}
		viewHolder.imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the picker for this row. The two image buttons use request codes REQ_ROWIMG
				// and REQ_INSERTIMG so the activity can tell them apart, and "position" names the row.
				Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("select_count_mode", 0);
				intent.putExtra("show_camera", false);
				mContext.startActivityForResult(intent, EditTravelsActivity.REQ_ROWIMG);
			}
		});
		final ViewHolder holder = viewHolder;
		// 添加按钮点击事件
		viewHolder.imageadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles this row's bar of insert buttons; holder is copied to a final local so
				// the listener can reach it.
				if (holder.editline.getVisibility() == View.VISIBLE) {
					holder.editline.setVisibility(View.GONE);
				} else {
					holder.editline.setVisibility(View.VISIBLE);
				}
			}
		});
		viewHolder.edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TravelsItem item = new TravelsItem("", "", "26", "#2E2E2E",
						"false", "1");
				// The new item goes directly after this row. notifyDataSetChanged redraws the list
				// so every row's captured position matches again.
				mData.add(position + 1, item);
				notifyDataSetChanged();

				ArrayList<TravelsItem> singleMark = new ArrayList<TravelsItem>();
				singleMark.add(item);
				// A one-item list holding the same item is inserted at the same index of allMark,
				// so both lists shift together.
				allMark.add(position + 1, singleMark);
			}
		});
		viewHolder.editimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("select_count_mode", 0);
				intent.putExtra("show_camera", false);
				mContext.startActivityForResult(intent, EditTravelsActivity.REQ_INSERTIMG);
			}
		});

		// 判断上下调转按钮是否显示
		if (mData.size() == 1) {
			viewHolder.editup.setVisibility(View.GONE);
			viewHolder.editdown.setVisibility(View.GONE);
		} else {
			if (position == 0) {
				viewHolder.editup.setVisibility(View.GONE);
				viewHolder.editdown.setVisibility(View.VISIBLE);
			}
			if (position == mData.size() - 1) {
				viewHolder.editup.setVisibility(View.VISIBLE);
				viewHolder.editdown.setVisibility(View.GONE);
			}
			if (position > 0 && position < mData.size() - 1) {
				viewHolder.editup.setVisibility(View.VISIBLE);
				viewHolder.editdown.setVisibility(View.VISIBLE);
			}
		}
		viewHolder.editup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 交换本地数据
				TravelsItem itemposition = mData.get(position);
				TravelsItem itemposition_1 = mData.get(position - 1);
				mData.set(position, itemposition_1);
				mData.set(position - 1, itemposition);

				ArrayList<TravelsItem> listPosition = allMark.get(position);
				ArrayList<TravelsItem> listPosition_1 = allMark.get(position - 1);
				allMark.set(position, listPosition_1);
				allMark.set(position - 1, listPosition);
				// The refresh rebinds every row, so the captured positions match the swapped
				// order.
				mContext.refreshAdapter();
			}
		});
		viewHolder.editdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 交换本地数据
				TravelsItem itemposition = mData.get(position);
				TravelsItem itemposition_1 = mData.get(position + 1);
				mData.set(position, itemposition_1);
				mData.set(position + 1, itemposition);

				ArrayList<TravelsItem> listPosition = allMark.get(position);
				ArrayList<TravelsItem> listPosition_1 = allMark.get(position + 1);
				allMark.set(position, listPosition_1);
				allMark.set(position + 1, listPosition);
				mContext.refreshAdapter();
			}
		});

		return convertView;
	}

	public class ViewHolder {
		private ImageView imageview;	//图片封面
		private KnifeText textview;
		private ImageView imageguanbi;	//关闭按钮
		private ImageView imageadd;		//添加按钮
		private LinearLayout editline;	//添加按钮布局
		private ImageView edittext;		//添加文本按钮
		private ImageView editimg;		//添加图片按钮
		private ImageView editup;
		private ImageView editdown;

		public ViewHolder(View view) {
			imageview = (ImageView) view.findViewById(R.id.item_edittravels_iv);
			textview = (KnifeText) view.findViewById(R.id.item_edittravels_tv);
			imageguanbi = (ImageView) view.findViewById(R.id.item_guanbi);
			imageadd = (ImageView) view.findViewById(R.id.img_add);
			editline = (LinearLayout) view.findViewById(R.id.editline);
			edittext = (ImageView) view.findViewById(R.id.edittext);
			editimg = (ImageView) view.findViewById(R.id.editimg);
			editup = (ImageView) view.findViewById(R.id.item_up);
			editdown = (ImageView) view.findViewById(R.id.item_down);
		}
	}

	/**
	 * Copies the whole current text into the item at mPosition after each edit. mPosition must
	 * hold a valid index whenever a focused field changes; at -1 the get call fails.
	 */
	public TextWatcher myTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			mData.get(mPosition).setMark(s.toString());
		}
	};
}
