/*
 * Backs a ListView with mDatas, which getData hands out so callers change it in place and then
 * call notifyDataSetChanged; getView records the parent's context on its first call and passes
 * each row to getRealView.
 */
package com.wbteam.mayi.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over mDatas; subclasses build each row in getRealView.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

	protected List<T> mDatas = new ArrayList<T>();

	protected Context mContext;

	protected LayoutInflater getLayoutInflater(Context context) {
		return LayoutInflater.from(context);
	}

	public List<T> getData() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mContext == null) {
			mContext = parent.getContext();
		}
		return getRealView(position, convertView, parent);
	}

	/**
	 * The default returns convertView as given, which is null for a row not yet made.
	 */
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
