package com.welvavex.tongyouji.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 裁剪头像：图片可拖动、双指缩放，中间的正方形框内为裁剪结果
 */
public class ClipImageLayout extends RelativeLayout {

	private ImageView mImageView;
	private Matrix mMatrix = new Matrix();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;
	private boolean mNeedFit;
	// 正方形框左右留白
	private int mHorizontalPadding;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						mImageView.setImageMatrix(mMatrix);
						return true;
					}
				});
	}

	public void setImageDrawable(Drawable drawable) {
		mImageView.setImageDrawable(drawable);
		mNeedFit = true;
		requestLayout();
	}

	private int side() {
		return getWidth() - 2 * mHorizontalPadding;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Drawable d = mImageView.getDrawable();
		if (mNeedFit && d != null && getWidth() > 0) {
			// 图片缩放到刚好盖住正方形框，居中
			int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
			float scale = Math.max(side() / (float) dw, side() / (float) dh);
			mMatrix.reset();
			mMatrix.postScale(scale, scale);
			mMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
			mImageView.setImageMatrix(mMatrix);
			mNeedFit = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				mImageView.setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 框外半透明遮罩，框为白边
		int top = (getHeight() - side()) / 2;
		canvas.save();
		canvas.clipRect(mHorizontalPadding, top, mHorizontalPadding + side(), top + side(), Region.Op.DIFFERENCE);
		canvas.drawColor(0xaa000000);
		canvas.restore();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xffffffff);
		mPaint.setStrokeWidth(2);
		canvas.drawRect(mHorizontalPadding, top, mHorizontalPadding + side(), top + side(), mPaint);
	}

	/**
	 * 裁出中间正方形里的图
	 */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mImageView.draw(new Canvas(bitmap));
		return Bitmap.createBitmap(bitmap, mHorizontalPadding, (getHeight() - side()) / 2, side(), side());
	}
}
