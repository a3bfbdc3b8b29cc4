package com.wbteam.mayi.base;

import com.wbteam.mayi.base.adapter.BaseSwipeAdapter;

/**
 * BaseListActivity whose rows can be swiped open.
 */
public abstract class BaseSwipeListActivity<T> extends BaseListActivity<T> {

	@Override
	protected abstract BaseSwipeAdapter<T> getListAdapter();
}
