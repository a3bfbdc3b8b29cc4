package com.wbteam.mayi.base.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * List adapter whose rows hold a SwipeLayout with id getSwipeLayoutResourceId. A row is made by
 * generateView once and filled by fillValues each time it is shown.
 */
public abstract class BaseSwipeAdapter<T> extends ListBaseAdapter<T> {

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = generateView(position, parent);
		}
		fillValues(position, convertView);
		return convertView;
	}
}
