package com.wbteam.mayi.design.base;

import android.support.v4.widget.MySwipeRefreshLayout;

/**
 * Gives the host the fragment's pull-to-refresh view (null before the view exists).
 */
public interface SwipeRefreshViewControl {
	MySwipeRefreshLayout getSwipeRefreshView();
}
