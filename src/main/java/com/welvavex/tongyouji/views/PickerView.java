package com.welvavex.tongyouji.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滑动选择的控件：中间一项为选中项，松手时选中并回调
 */
public class PickerView extends View {

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private float mMoveLen = 0;
	private float mLastDownY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mSelectListener;

	public PickerView(Context context) {
		super(context);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		mCurrentSelected = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		mCurrentSelected = selected;
		invalidate();
	}

	public void setSelected(String mSelectItem) {
		int index = mDataList.indexOf(mSelectItem);
		if (index != -1) {
			setSelected(index);
		}
	}

	public String getselectitem() {
		return mDataList.get(mCurrentSelected);
	}

	// 一屏显示5项
	private float itemHeight() {
		return getHeight() / 5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemH = itemHeight();
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = -2; i <= 2; i++) {
			int index = mCurrentSelected + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = getHeight() / 2f + i * itemH + mMoveLen;
			// 离中间越远字越小越淡
			float scale = Math.max(0, 1 - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
			mPaint.setTextSize(itemH * (0.4f + 0.3f * scale));
			mPaint.setColor(i == 0 ? 0xff333333 : 0xff999999);
			mPaint.setAlpha((int) (120 + 135 * scale));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.bottom + fm.top) / 2, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float itemH = itemHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			// 往下拉选上一项，往上推选下一项，到头为止
			while (mMoveLen > itemH / 2) {
				if (mCurrentSelected == 0) {
					mMoveLen = itemH / 2;
					break;
				}
				mCurrentSelected--;
				mMoveLen -= itemH;
			}
			while (mMoveLen < -itemH / 2) {
				if (mCurrentSelected == mDataList.size() - 1) {
					mMoveLen = -itemH / 2;
					break;
				}
				mCurrentSelected++;
				mMoveLen += itemH;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			invalidate();
			if (mSelectListener != null) {
				mSelectListener.onSelect(getselectitem());
			}
			break;
		}
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
