/*
 * Renders travel-note entries, each row an optional styled text block above an optional image.
 * getView reads the mark text, colour, size, alignment and bold flag from the TravelsItem at the
 * position and applies them to the row's TextView. Each property is set on both branches because
 * rows are recycled. Image paths starting with "http" are loaded by Picasso straight from the
 * network. Any other path is treated as a local file and shrunk by CropSquareTransformation first.
 * Both loads bypass Picasso's memory cache.
 */
package com.welvavex.tongyouji.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.entity.TravelsItem;
import com.welvavex.tongyouji.utils.ColorChangeUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;

public class TravelsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so entries the caller adds show after notifyDataSetChanged.
	 */
	private ArrayList<TravelsItem> mItem;

	public TravelsAdapter(Context context, ArrayList<TravelsItem> item) {
		this.mContext = context;
		this.mItem = item;
	}

	@Override
	public int getCount() {
		return mItem.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_travels, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A non-empty mark is written here; its visibility and styling are settled by the block
		// below.
		if (TextUtils.isEmpty(mItem.get(position).getMark())) {
			viewHolder.travelstv.setVisibility(View.GONE);
		} else {
			viewHolder.travelstv.setText(mItem.get(position).getMark());
		}

		// Visibility is set on both branches, which restores VISIBLE on a recycled row that an
		// earlier empty item had hidden.
		if (TextUtils.isEmpty(mItem.get(position).getMark())) {

			viewHolder.travelstv.setVisibility(View.GONE);
		} else {
			viewHolder.travelstv.setVisibility(View.VISIBLE);

			// With no colour stored, the default colour resource applies; otherwise
			// ColorChangeUtil turns the stored string into a colour resource id for getColor.
			if (TextUtils.isEmpty(mItem.get(position).getTextColor())) {
				viewHolder.travelstv.setTextColor(mContext.getResources()
						.getColor(R.color.caonima1));
			} else {
				viewHolder.travelstv.setTextColor(mContext.getResources()
						.getColor(ColorChangeUtil.ChangeColor(
								mItem.get(position).getTextColor())));
			}
			// A stored size is halved, so "30" gives 15, the same as the empty default; sizes are
			// in scaled pixels. A non-numeric value makes parseFloat throw NumberFormatException.
			if (TextUtils.isEmpty(mItem.get(position).getTextSize())) {
				viewHolder.travelstv.setTextSize(15);
			} else {
				viewHolder.travelstv.setTextSize(Float.parseFloat(mItem
						.get(position).getTextSize()) / 2);
			}

			// Alignment codes: "1" is left, "2" is right, and any other non-empty value is centre;
			// an empty value falls back to left.
			if (TextUtils.isEmpty(mItem.get(position).getTextAlign())) {
				viewHolder.travelstv.setGravity(Gravity.LEFT);
			} else {
				if (mItem.get(position).getTextAlign().equals("1")) {
					viewHolder.travelstv.setGravity(Gravity.LEFT);
				} else if (mItem.get(position).getTextAlign().equals("2")) {
					viewHolder.travelstv.setGravity(Gravity.RIGHT);
				} else {
					viewHolder.travelstv.setGravity(Gravity.CENTER);
				}
			}

			// Only the exact string "true" turns fake bold on. An empty value turns it off, as a
			// recycled row may still be bold from an earlier item.
			if (TextUtils.isEmpty(mItem.get(position).getTextBold())) {
				viewHolder.travelstv.getPaint().setFakeBoldText(false);
			} else {
				TextPaint tp = viewHolder.travelstv.getPaint();
				if (mItem.get(position).getTextBold().equals("true")) {
					tp.setFakeBoldText(true);
				} else {
					tp.setFakeBoldText(false);
				}

			}
		}

		// Lets the ImageView fit its bounds to the loaded bitmap's aspect ratio.
		viewHolder.imageview.setAdjustViewBounds(true);
		// A null or empty URL hides the image; VISIBLE is set in the other branch so a recycled
		// row shows its image again.
		if (mItem.get(position).getUrl() == null
				|| mItem.get(position).getUrl().equals("")) {
			viewHolder.imageview.setVisibility(View.GONE);
		} else {
			viewHolder.imageview.setVisibility(View.VISIBLE);

			if (mItem.get(position).getUrl().startsWith("http")) {
				// The "http" prefix also matches "https". NO_CACHE and NO_STORE mean the bitmap is
				// neither read from nor written to memory, so each rebind decodes again; RGB_565
				// uses two bytes per pixel instead of four.
				Picasso.with(mContext).load(mItem.get(position).getUrl())
						.config(Bitmap.Config.RGB_565)
						.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
						.into(viewHolder.imageview);
			} else {
				// Only local files pass through CropSquareTransformation; network images are shown
				// at their decoded size.
				Picasso.with(mContext).load(new File(mItem.get(position).getUrl()))
						.transform(new CropSquareTransformation())
						.config(Bitmap.Config.RGB_565)
						.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
						.into(viewHolder.imageview);
			}

		}

		return convertView;
	}

	/**
	 * Stored in each row's tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {

		ImageView imageview;
		TextView travelstv;

		public ViewHolder(View view) {
			imageview = (ImageView) view.findViewById(R.id.travelsiv);
			travelstv = (TextView) view.findViewById(R.id.travelstv);
		}
	}

	// 压缩图片
	private class CropSquareTransformation implements Transformation {
		@Override
		public Bitmap transform(Bitmap source) {
			// Fits the bitmap inside a 400x600 box while keeping its aspect ratio, and never
			// enlarges one that already fits. A bitmap with zero width or height is returned
			// untouched.
			int desiredWidth = 400;
			int desiredHeight = 600;
			if (source.getWidth() == 0 || source.getHeight() == 0) {
				return source;
			}

			// 关键，要预先算出bitmap缩放的倍数，然后生成目标bitmap
			if (source.getWidth() > source.getHeight()) // landscape
			{
				int outWidth = desiredWidth;

				int outHeight = desiredHeight;

				// 当原bitmap尺寸小于desiredWidth*desiredHeight时，不进行伸展
				if (source.getHeight() >= desiredHeight
						|| source.getWidth() > desiredWidth) {
					double aspectRatio = (double) source.getWidth()
							/ (double) source.getHeight();

					outHeight = desiredHeight;

					// Height is tried first at 600. For any landscape bitmap the width then
					// exceeds 400, so the width cap decides. For example, 800x400 has ratio 2.0
					// and gives 1200 wide, which is clamped to 400x200.
					outWidth = (int) ((double) outHeight * aspectRatio);
					if (outWidth > desiredWidth) {
						outWidth = desiredWidth;
						outHeight = (int) ((double) outWidth / aspectRatio);
					}

					// The int casts can round a side to 0. For example, 5000x4 has ratio 1250,
					// giving 400x0, and createScaledBitmap rejects a zero size, so that case keeps
					// the source.
					if (outWidth != 0 && outHeight != 0) {
						Bitmap result = Bitmap.createScaledBitmap(source,
								outWidth, outHeight, false);
						// Only a distinct result lets the input be recycled; recycling the object
						// being returned would hand back a dead bitmap.
						if (result != source) {
							// Same bitmap is returned if sizes are the same
							source.recycle();
						}
						source = result;
					}
				}
			} else {
				int outWidth = desiredWidth;

				int outHeight = desiredHeight;

				// 当原bitmap尺寸小于desiredWidth*desiredHeight时，不进行伸展
				if (source.getWidth() >= desiredWidth
						|| source.getHeight() > desiredHeight) {
					// 定比例
					double aspectRatio = (double) source.getHeight()
							/ (double) source.getWidth();

					outWidth = desiredWidth;

					outHeight = (int) ((double) outWidth * aspectRatio);
					if (outHeight > desiredHeight) {
						outHeight = desiredHeight;
						outWidth = (int) ((double) outHeight / aspectRatio);
					}

					if (outWidth != 0 && outHeight != 0) {
						Bitmap result = Bitmap.createScaledBitmap(source,
								outWidth, outHeight, false);
						if (result != source) {
							// Same bitmap is returned if sizes are the same
							source.recycle();
						}
						source = result;
					}
				}
			}
			return source;
		}

		@Override
		public String key() {
			return "desiredWidth desiredHeight";
		}
	}

}
