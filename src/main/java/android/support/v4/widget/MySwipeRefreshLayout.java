/*
 * Swipe-to-refresh layout that adds nothing to the support SwipeRefreshLayout; both constructors
 * only hand their arguments to the parent.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新布局
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	public MySwipeRefreshLayout(Context context) {
		super(context);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
