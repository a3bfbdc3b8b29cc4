/*
 * Backs a RecyclerView with the raw list _data: onCreateViewHolder asks the subclass for the item
 * view, then for its holder, and sets mItemClickListener on it; binding goes to
 * onBindItemViewHolder, which does nothing by default.
 */
package com.wbteam.mayi.design.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over _data. Subclasses make the item view and its holder and bind it.
 */
public abstract class RecycleBaseAdapter extends RecyclerView.Adapter<RecycleBaseAdapter.ViewHolder> {

	protected List _data = new ArrayList();

	/** Set by BaseRecycleViewFragment: receives taps on the items. */
	View.OnClickListener mItemClickListener;

	protected LayoutInflater getLayoutInflater(Context context) {
		return LayoutInflater.from(context);
	}

	public List getData() {
		return _data;
	}

	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing, so RecyclerView.NO_POSITION (-1)
		// from a tap during a change yields null.
		return position >= 0 && position < _data.size() ? _data.get(position) : null;
	}

	@Override
	public int getItemCount() {
		return _data.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = onCreateItemViewHolder(onCreateItemView(parent, viewType), viewType);
		// The listener is read as each holder is made; holders made before it is set keep null.
		holder.itemView.setOnClickListener(mItemClickListener);
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		onBindItemViewHolder(holder, position);
	}

	protected abstract View onCreateItemView(ViewGroup parent, int viewType);

	protected abstract ViewHolder onCreateItemViewHolder(View view, int viewType);

	protected void onBindItemViewHolder(ViewHolder holder, int position) {
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public ViewHolder(int viewType, View view) {
			super(view);
		}
	}
}
