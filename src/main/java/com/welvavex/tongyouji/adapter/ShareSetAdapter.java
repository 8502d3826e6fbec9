/*
 * Backs a list of fixed text labels that work as toggleable tags. getView binds each label and
 * styles it by whether it is in tagList. A click on a row adds or removes that label from tagList,
 * then calls notifyDataSetChanged so every visible row is rebound with its new style. Callers read
 * the chosen labels through getTagList.
 */
package com.welvavex.tongyouji.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavex.tongyouji.R;

import java.util.ArrayList;
import java.util.List;

public class ShareSetAdapter extends BaseAdapter{

	private Context mContext;
	private List<String> mList;
	/**
	 * Labels currently selected, in the order they were switched on. Membership is tested by
	 * string equality, so two rows with the same text would toggle together.
	 */
	private ArrayList<String> tagList=new ArrayList<String>();
	private onItemListner listner;
	/**
	 * Position of the last clicked row; -1 until the first click.
	 */
	private int clickTemp=-1;
	public ShareSetAdapter(Context mContext){
		this.mContext=mContext;
		mList=new ArrayList<String>();
		initData();
	}
	
	public interface onItemListner{
		void itemClick(List<String> item);
	}
	public void setOnItemlistner(onItemListner mlistner){
		this.listner=mlistner;
	}
	
	public void setSeclection(int position){
		clickTemp = position;
	}
	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_shareset, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.settv.setText(mList.get(position));
		// Both branches set the background and the text colour, so a recycled row never keeps the
		// previous item's look.
		if(tagList.contains(mList.get(position))){
			holder.setline.setBackgroundResource(R.drawable.item_shap_click);
			holder.settv.setTextColor(Color.WHITE);
		}else{
			holder.setline.setBackgroundResource(R.drawable.item_shape);
			holder.settv.setTextColor(Color.BLACK);
		}
		holder.setline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 setSeclection(position);
				 // Toggle: a label already present is removed and a missing one is added, so two
				 // clicks on the same row restore its original state.
				 if(tagList.contains(mList.get(position))){
					 tagList.remove(mList.get(position));
				 }else{
					 tagList.add(mList.get(position));
				 }
				// Rebinding all rows is what applies the new style; without it the clicked row
				// would keep its old colours until scrolled.
				notifyDataSetChanged();
			}
		});
		return convertView;
		
	}
	
	public class ViewHolder{
		public TextView settv;
		public LinearLayout setline;
		public ViewHolder(View view){
			settv=(TextView) view.findViewById(R.id.item_shareset_tv);
			setline=(LinearLayout) view.findViewById(R.id.item_shareset_line);
		}
	}
	/**
	 * Called once from the constructor; the order of these eleven fixed labels sets each row's
	 * position.
	 */
	public void initData() {
		mList.add("摄影");
		mList.add("旅行");
		mList.add("美文");
		mList.add("亲子");
		mList.add("美食");
		mList.add("女神");
		mList.add("兴趣");
		mList.add("生活");
		mList.add("工作");
		mList.add("商业");
		mList.add("其他");
		
	}
	
	/**
	 * Returns the adapter's own list rather than a copy, so later clicks change what the caller
	 * already holds.
	 */
	public ArrayList<String> getTagList(){
		return tagList;
	}

}
