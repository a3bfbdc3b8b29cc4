/*
 * Draws a pill-shaped on/off switch with a white round knob and tracks its state in toggleOn. A
 * click flips the state, redraws and then tells the listener; the setToggleOn and setToggleOff
 * setters also redraw. The default size is 50 by 30 dp, passed through resolveSize. For example,
 * at density 2 the view is 100 by 60 px, r is 30, and the knob has radius 26 and sits at x 70 when
 * on.
 */
package com.velnora.teacher.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换并通知 OnToggleChanged；setToggleOn / setToggleOff 只改状态。
 */
public class ToggleButton extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private boolean toggleOn = false;
	private OnToggleChanged mListener;

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state changes before invalidate and the listener call, so the listener sees
				// the new value.
				toggleOn = !toggleOn;
				invalidate();
				if (mListener != null) {
					mListener.onToggle(toggleOn);
				}
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		mListener = listener;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50x30 dp, but resolveSize lets an exact or smaller parent size win.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The corner radius is half the height, so the ends are full semicircles whatever the
		// width.
		float h = getHeight(), w = getWidth(), r = h / 2f;
		mRect.set(0, 0, w, h);
		mPaint.setColor(toggleOn ? Color.parseColor("#4CD964") : Color.parseColor("#DDDDDD"));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// When on, the knob's centre is r in from the right edge; it is inset 2 dp from the track.
		canvas.drawCircle(toggleOn ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, mPaint);
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
