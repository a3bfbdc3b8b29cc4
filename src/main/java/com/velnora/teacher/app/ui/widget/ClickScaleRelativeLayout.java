/*
 * A RelativeLayout that shrinks to 95% while pressed and returns to full size on release or
 * cancel. A release inside its bounds calls performClick, which runs the standard click handling
 * and then the optional ClickListener.
 */
package com.velnora.teacher.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 按下时略微缩小，抬起复原；在自身范围内抬起算一次点击。
 */
public class ClickScaleRelativeLayout extends RelativeLayout {

	private static final float PRESSED_SCALE = 0.95f;

	private ClickListener mClickListener;

	public ClickScaleRelativeLayout(Context context) {
		super(context);
	}

	public ClickScaleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClickScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setScale(PRESSED_SCALE);
			break;
		case MotionEvent.ACTION_UP:
			setScale(1f);
			// The bounds are in the view's own coordinates, 0 to width and 0 to height, so a
			// finger moved off the view before lifting gives no click.
			if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
				performClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setScale(1f);
			break;
		}
		// Returning true for every event keeps the later MOVE and UP events coming after DOWN.
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (mClickListener != null) {
			mClickListener.onClick(this);
		}
		return true;
	}

	private void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

	public interface ClickListener {
		void onClick(View v);
	}
}
