/*
 * Shows a full-width popup holding a horizontal tab strip fed by mdatas and a grid fed by datas,
 * each grid cell labelled with its "sortName". Tapping a tab tints that tab's view and reports its
 * position to onPopItemClickLstner. Tapping a grid cell reports its position to
 * onListItemClickListener, then moves the highlight to that cell. The confirm area calls
 * onSureClickListner. None of these calls is null-checked, so all three listeners need to be set
 * before the user can tap. refresh redraws both parts from the lists the caller passed in.
 */
package com.welvavex.tongyouji.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.views.horizontalscrollview.HorizontalScrollViewAdapter;
import com.welvavex.tongyouji.views.horizontalscrollview.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class ChoisePopupWindow extends PopupWindow{

	private Context mContext;// 上下文对象
	private View mMenuView;// PopupWindow的contentView
	private MyHorizontalScrollView mHorizontalScrollView;// 滑动Tab
	private HorizontalScrollViewAdapter mAdapter;// Tab适配器
	/**
	 * The constructor replaces this empty list with the caller's mdatas, which the tab adapter
	 * then reads directly.
	 */
	private List<Map<String, String>> mDatas = new ArrayList<Map<String, String>>();
	private GridView gridView;
	private GriAdapter adapter;
	private LinearLayout mould_sure;
	

	/**
	 * Both lists are kept by reference, so the caller's later changes appear after refresh.
	 */
	public ChoisePopupWindow(Activity context, List<Map<String, String>> mdatas, List<Map<String, String>> datas) {
		super(context);
		mContext = context;
		// 实例化popupWindow布局
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.choise_pop, null);
		// 设置SharePopWindow的View
		this.setContentView(mMenuView);
		// 设置SharePopWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SharePopWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SharePopWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 拦截内容区域的触摸事件
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch that no child view has handled, so such
				// touches stop at the content root.
				return true;
			}
		});
		
		gridView = (GridView)mMenuView.findViewById(R.id.pop_grid);
		adapter = new GriAdapter(datas);
		gridView.setAdapter(adapter);
		mHorizontalScrollView = (MyHorizontalScrollView) mMenuView
				.findViewById(R.id.id_horizontalScrollView);
		mould_sure = (LinearLayout)mMenuView.findViewById(R.id.mould_sure);
		mould_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Requires setonSureClickListner to have been called before the confirm area is
				// tapped.
				mSureListener.onSureClick();
			}
		});
		// 添加数据
		mDatas = mdatas;
		mAdapter = new HorizontalScrollViewAdapter(mContext, mDatas);
		mHorizontalScrollView.initDatas(mAdapter);
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {	
			@Override
			public void onClick(View view, int position) {
				// Only the tapped view is tinted; tabs tinted earlier are not reset here.
				view.setBackgroundColor(Color.parseColor("#b0fe7f00"));
				// mListner must already be set through setonPopItemClickLstner.
				mListner.onItemClick(position);
			}
		});
	}
	
	public class GriAdapter extends BaseAdapter {
		
		/**
		 * Starts at 0, so the first cell shows as selected before any tap.
		 */
		private int clickTemp = 0;
		private List<Map<String, String>> mList;

		public GriAdapter(List<Map<String, String>> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; getView reads mList directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * 设置选中项
		 * 
		 * @param position
		 */
		public void setSeclection(int position) {
			clickTemp = position;
		}

		@SuppressLint("ResourceAsColor") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates only when no recycled view is given; a recycled view carries its ViewHolder
			// in its tag, which saves repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_popgrid, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.settv.setText(mList.get(position).get("sortName"));
			// Example: after cell 2 is tapped, clickTemp is 2, so cell 2 gets the pop_grid_shape
			// background and my_gray text and every other cell gets transparent and white. Both
			// branches set both properties because a recycled view may still hold the other state.
			if (clickTemp == position) {
				holder.setline.setBackgroundResource(R.drawable.pop_grid_shape);
				holder.settv.setTextColor(mContext.getResources().getColor(R.color.my_gray));
			} else {
				holder.setline.setBackgroundColor(Color.TRANSPARENT);
				holder.settv.setTextColor(Color.WHITE);
			}
			
			holder.setline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The listener is told first; the position is then stored, and
					// notifyDataSetChanged reruns getView for the visible cells so the highlight
					// moves.
					mListListener.onListItemClick(position);
					setSeclection(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
	
	public class ViewHolder {
		public LinearLayout setline;
		public TextView settv;
		
		public ViewHolder(View view) {
			settv = (TextView)view.findViewById(R.id.item_shareset_tv);
			setline = (LinearLayout)view.findViewById(R.id.item_shareset_line);
		}
	}
	
	// listView 点击事件监听
	private onListItemClickListener mListListener;
	
    //定义接口，提供setter方法
    public interface onListItemClickListener{  
        public void onListItemClick(int pos); 
    }
    
    public void setonListItemClickListener(onListItemClickListener listListener) {
    	mListListener = listListener;
    }
    
    /**
     * 横向adapter回调方法，传递返回的位置
     *
     */
    private onPopItemClickLstner mListner;
	
	public interface onPopItemClickLstner{
		public void onItemClick(int pos);
	}
	
	public void setonPopItemClickLstner(onPopItemClickLstner listner){
		mListner = listner;
	}
    
    //确定 点击事件监听
  	private onSureClickListner mSureListener;
      
      //定义接口，提供setter方法
      public interface onSureClickListner{  
          public void onSureClick(); 
      }
      
      public void setonSureClickListner(onSureClickListner sureListener) {
    	  mSureListener = sureListener;
      }
      
      public void refresh() {
		// Hands the same adapter back to initDatas so the tab strip is set up again from mDatas.
		adapter.notifyDataSetChanged();
		mHorizontalScrollView.initDatas(mAdapter);
	}
}
