/*
 * A five-star rating view drawn from one star Path. The constructor sizes the stars and text from
 * screen density. onMeasure fits five stars plus an optional score label. onDraw paints each star
 * grey and then clips a gold fill to that star's share of starMark. Touches turn an x position
 * into a mark through setStarMark, which clamps it and may round it up.
 */
package com.velnora.teacher.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分条。0 表示未评分；触摸改分（setChangeBar(false) 时只读），setIntegerMark(true) 时取整星，
 * setShow(true) 时在星后显示分数。
 */
public class StarBar extends View {

	private static final int STAR_COUNT = 5;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mStar = new Path();
	private final float mStarSize;
	private final float mSpacing;

	/**
	 * Kept within 0 to STAR_COUNT by setStarMark.
	 */
	private float starMark = 0f;
	/**
	 * Affects only later setStarMark calls; a mark already stored is not rounded when this flag
	 * changes.
	 */
	private boolean integerMark = false;
	private boolean show = false;
	private boolean changeBar = true;

	public StarBar(Context context) {
		this(context, null);
	}

	public StarBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StarBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		mStarSize = 20 * density;
		mSpacing = 6 * density;
		mPaint.setTextSize(14 * density);
		// One star of mStarSize, drawn from its ten outer and inner corners.
		float r = mStarSize / 2f, inner = r * 0.4f;
		for (int i = 0; i < 10; i++) {
			// Corners are 36 degrees apart, starting straight up and alternating outer and inner,
			// which gives five points.
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float radius = i % 2 == 0 ? r : inner;
			float x = r + (float) (radius * Math.cos(angle));
			float y = r + (float) (radius * Math.sin(angle));
			if (i == 0) {
				mStar.moveTo(x, y);
			} else {
				mStar.lineTo(x, y);
			}
		}
		mStar.close();
	}

	public float getStarMark() {
		return starMark;
	}

	public void setStarMark(float mark) {
		mark = Math.max(0f, Math.min(STAR_COUNT, mark));
		// ceil rounds any part of a star up: 2.1 becomes 3 and 0.01 becomes 1, while 0 stays 0.
		starMark = integerMark ? (float) Math.ceil(mark) : mark;
		invalidate();
	}

	public void setIntegerMark(boolean integerMark) {
		this.integerMark = integerMark;
	}

	public void setShow(boolean show) {
		this.show = show;
		// requestLayout is needed because the label changes the measured width.
		requestLayout();
		invalidate();
	}

	public void setChangeBar(boolean changeBar) {
		this.changeBar = changeBar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mSpacing;
		if (show) {
			width += mSpacing + mPaint.measureText("5.0");
		}
		setMeasuredDimension(resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize((int) mStarSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		for (int i = 0; i < STAR_COUNT; i++) {
			float left = i * (mStarSize + mSpacing);
			canvas.save();
			canvas.translate(left, 0);
			mPaint.setColor(Color.parseColor("#DDDDDD"));
			canvas.drawPath(mStar, mPaint);
			// The filled part of this star: whole, partial or none.
			float fill = Math.max(0f, Math.min(1f, starMark - i));
			if (fill > 0) {
				// The clip is undone by the restore that follows, so it never narrows the next
				// star.
				canvas.clipRect(0, 0, mStarSize * fill, mStarSize);
				mPaint.setColor(Color.parseColor("#FFB400"));
				canvas.drawPath(mStar, mPaint);
			}
			canvas.restore();
		}
		if (show) {
			mPaint.setColor(Color.parseColor("#808080"));
			// The text starts after five star-and-gap slots and is centred on the star row using
			// its ascent and descent.
			canvas.drawText(String.valueOf(starMark), STAR_COUNT * (mStarSize + mSpacing),
					mStarSize / 2f - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!changeBar) {
			// Returning false when the bar is read-only lets the touch reach the views behind it.
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			float x = event.getX() - getPaddingLeft();
			// Each star with the gap after it counts as one point; integer marks round up.
			setStarMark(x / (mStarSize + mSpacing));
		}
		return true;
	}
}
