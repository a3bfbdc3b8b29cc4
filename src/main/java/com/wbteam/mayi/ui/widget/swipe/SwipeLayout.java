/*
 * A list row whose last child slides left to uncover the first child beneath it, up to that
 * child's width. onInterceptTouchEvent records the down point and claims the gesture only after a
 * mostly horizontal move passes the touch slop. onTouchEvent then tracks the finger and, on
 * release, settles open or closed at the halfway mark. A tap with no drag closes an open row; on a
 * closed row it is replayed as an item click on the enclosing AdapterView.
 */
package com.wbteam.mayi.ui.widget.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 左滑显示菜单的列表行。第一个子View是菜单（靠右放在下层），最后一个子View是内容层。
 * 内容层左滑露出菜单；不滑动的点击交给所在列表的 OnItemClickListener（打开时点击则收起）。
 */
public class SwipeLayout extends FrameLayout {

	private final int mTouchSlop;
	/**
	 * mStartX is the surface offset at the down event, so a drag can start from the open position.
	 */
	private float mDownX, mDownY, mStartX;
	private boolean mDragging;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private View getBottomView() {
		return getChildAt(0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The menu stays invisible while the row is closed. Dragging or open() shows it, and the
		// end of the close animation hides it again.
		getBottomView().setVisibility(INVISIBLE);
	}

	/**
	 * 收起菜单
	 */
	public void close() {
		ObjectAnimator anim = ObjectAnimator.ofFloat(getSurfaceView(), TRANSLATION_X, 0);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				getBottomView().setVisibility(INVISIBLE);
			}
		});
		anim.start();
	}

	private void open() {
		getBottomView().setVisibility(VISIBLE);
		ObjectAnimator.ofFloat(getSurfaceView(), TRANSLATION_X, -getBottomView().getWidth()).start();
	}

	private boolean isOpen() {
		// Any non-zero offset counts as open, including a partly dragged or still animating row.
		return getSurfaceView().getTranslationX() != 0;
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		// Claims the drag only when the horizontal distance passes the slop and is larger than the
		// vertical one, so vertical scrolls stay with the list. Once set, the flag holds until the
		// next down event.
		if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			// Stops the parent list from taking the gesture back in the middle of a swipe.
			getParent().requestDisallowInterceptTouchEvent(true);
			getBottomView().setVisibility(VISIBLE);
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			down(ev);
			// Returning false lets the children receive the down event.
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev);
	}

	private void down(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mStartX = getSurfaceView().getTranslationX();
		mDragging = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				float x = mStartX + ev.getX() - mDownX;
				// Clamped to the range from minus the menu width to 0. For a 200 px menu, a start
				// of 0 and a move of -250 px give -200.
				getSurfaceView().setTranslationX(Math.max(-getBottomView().getWidth(), Math.min(0, x)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				settle();
			} else if (isOpen()) {
				close();
			} else {
				performItemClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			settle();
			break;
		}
		// Always consumes the event, so this view keeps receiving the rest of the gesture.
		return true;
	}

	private void settle() {
		// Half-width rule: with a 200 px menu, -120 opens and -80 closes.
		if (getSurfaceView().getTranslationX() < -getBottomView().getWidth() / 2f) {
			open();
		} else {
			close();
		}
	}

	private void performItemClick() {
		View row = this;
		ViewParent parent = getParent();
		// Climbs to the nearest AdapterView. row ends as the ancestor directly under it, which is
		// used both to find the position and as the clicked view.
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			// No click happens when there is no enclosing AdapterView or the row has no position.
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		}
	}
}
