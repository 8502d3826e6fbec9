/*
 * Supplies full-screen photo pages to a ViewPager, one page per path in the list, each loaded from
 * a local file by Picasso into a PhotoView. Pages removed by destroyItem go into a queue, and
 * instantiateItem takes from that queue before inflating anything. Reused layouts keep their
 * ItemView holders, so they are not inflated again. The object handed back to the pager for each
 * page is the view itself, which is why isViewFromObject compares by identity.
 */
package com.welvavex.tongyouji.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.views.PhotoView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片大图查看适配器
 */
public class BrowsePageAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> imgUrls;
	/**
	 * Pages taken off the pager and kept for reuse; each one carries its ItemView holder as its
	 * tag.
	 */
	private LinkedList<View> cashViews;


	public BrowsePageAdapter(Context context, List<String> imgUrls) {
		this.context = context;
		this.imgUrls = imgUrls;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.cashViews = new LinkedList<View>();
	}

	@Override
	public int getCount() {
		// A null list yields zero pages instead of throwing.
		return imgUrls == null ? 0 : imgUrls.size();
	}

	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View contentView;
		ItemView holder;
		if(cashViews.size()==0){//没有可复用的视图时新建
			holder = new ItemView();
			contentView = inflater.inflate(R.layout.browse_item_layout,null);
			holder.pv_show = (PhotoView) contentView.findViewById(R.id.show_photoview);
			contentView.setTag(holder);
		}else{
			// A reused view keeps the holder set when it was first inflated, so the tag cast
			// holds.
			contentView = cashViews.removeFirst();
			holder = (ItemView) contentView.getTag();
		}
		//设置图片的资源
		final String imgurl = imgUrls.get(position);
		// The path is stored on the PhotoView as a tag only when it is non-empty; the load below
		// runs either way.
		if (!TextUtils.isEmpty(imgurl)) {
			holder.pv_show.setTag(imgurl);
		}
		// NO_CACHE and NO_STORE keep these full-size bitmaps out of Picasso's memory cache, and
		// RGB_565 uses two bytes per pixel instead of four. The same default drawable covers both
		// the loading and the failed state.
		Picasso.with(context)
				.load(new File(imgurl))
				.fit().centerCrop()
				.config(Bitmap.Config.RGB_565)
				.placeholder(R.drawable.load_default)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.load_default)
				.into(holder.pv_show);

		container.addView(contentView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
		return contentView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so identity decides the match.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View contentView = (View)object;
		container.removeView(contentView);
		// The view is parked for the next instantiateItem call rather than discarded.
		cashViews.add(contentView);
	}

	class ItemView{
		private PhotoView pv_show;
	}
}
