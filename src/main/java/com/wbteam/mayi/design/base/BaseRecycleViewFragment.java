/*
 * Pages rows of T into a RecyclerView: onCreateView wires everything and asks for page 1, the
 * scroll listener asks for the next page at the end, and pull-to-refresh and taps on the loading
 * layout both go through refresh. mHandler merges each answer into the adapter and ends both
 * callbacks with executeOnLoadFinish, which clears mLoading and the spinner. mCurrentPage,
 * mLoading and mHasMore are shared by these paths.
 */
package com.wbteam.mayi.design.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnora.teacher.app.R;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.http.MyTextHttpResponseHandler;
import com.wbteam.mayi.ui.widget.LoadingLayout;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged RecyclerView list with pull-to-refresh, in the layout R.layout.fragment_recycle_view
 * (R.id.swipe, R.id.recycleView, R.id.loading_layout). Subclasses send page mCurrentPage of
 * getPageSize() rows to mHandler in sendRequestData; the first page loads when the view is made.
 */
public abstract class BaseRecycleViewFragment<T> extends Fragment {

	protected MySwipeRefreshLayout mSwipeRefresh;
	protected LoadingLayout mErrorLayout;
	protected RecycleBaseAdapter mAdapter;
	protected int mCurrentPage = 1;
	private RecyclerView mRecyclerView;
	private boolean mLoading;
	private boolean mHasMore;

	protected MyTextHttpResponseHandler mHandler = new MyTextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			try {
				ListEntity<T> entity = parseList(responseString);
				// No entity or no list is read as an empty page.
				List<T> list = entity == null || entity.getList() == null ? new ArrayList<T>() : entity.getList();
				// Only page 1, from creation or refresh, drops the old rows.
				if (mCurrentPage == 1) {
					mAdapter.getData().clear();
				}
				mAdapter.getData().addAll(list);
				mAdapter.notifyDataSetChanged();
				// A short page ends paging: with 20 per page, 20 rows allow page 2 and 7 rows stop
				// it.
				mHasMore = list.size() == getPageSize();
				mErrorLayout.setErrorType(mAdapter.getItemCount() == 0 ? 3 : 4);
			} catch (Exception e) {
				e.printStackTrace();
				mErrorLayout.setErrorType(1);
			}
			executeOnLoadFinish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// A failed later page is asked for again on the next scroll to the end.
			if (mCurrentPage > 1) {
				mCurrentPage--;
			} else {
				mErrorLayout.setErrorType(1);
			}
			executeOnLoadFinish();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recycle_view, container, false);
		mSwipeRefresh = (MySwipeRefreshLayout) view.findViewById(R.id.swipe);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
		mErrorLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
		mAdapter = getListAdapter();
		// Set before setAdapter, since onCreateViewHolder reads the listener when each holder is
		// made; getChildAdapterPosition maps the tapped view to its row.
		mAdapter.mItemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(v, mRecyclerView.getChildAdapterPosition(v));
			}
		};
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView.setLayoutManager(layoutManager);
		if (isNeedListDivider()) {
			mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
		}
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// With 20 rows the next page is asked for when row 19 is the last visible;
				// mLoading keeps repeated scroll events from sending it again.
				if (mHasMore && !mLoading && mAdapter.getItemCount() > 0
						&& layoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
					mLoading = true;
					mCurrentPage++;
					sendRequestData();
				}
			}
		});
		mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();
			}
		});
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This path shows the loading view even when useSingleState is true.
				mErrorLayout.setErrorType(2);
				refresh();
			}
		});
		mErrorLayout.setErrorType(2);
		// Reset because the field outlives the view; a recreated view starts again at page 1.
		mCurrentPage = 1;
		sendRequestData();
		return view;
	}

	/**
	 * Loads the list again from page 1.
	 */
	public void refresh() {
		// With useSingleState the current view stays and only the pull spinner shows progress.
		if (!useSingleState()) {
			mErrorLayout.setErrorType(2);
		}
		mCurrentPage = 1;
		sendRequestData();
	}

	protected int getPageSize() {
		return 20;
	}

	/**
	 * Ends the loading state and stops the refresh spinner.
	 */
	protected void executeOnLoadFinish() {
		mLoading = false;
		// Runs after success and failure alike, so the spinner stops either way.
		mSwipeRefresh.setRefreshing(false);
	}

	/**
	 * Subclasses call super first, then send the request for mCurrentPage to mHandler.
	 */
	protected void sendRequestData() {
		// refresh sets mLoading only through this, so an override that skips super lets scroll
		// paging start during a refresh.
		mLoading = true;
	}

	protected abstract ListEntity<T> parseList(String json) throws Exception;

	protected abstract RecycleBaseAdapter getListAdapter();

	/**
	 * True: a reload shows only the pull-to-refresh spinner, not the loading view.
	 */
	protected boolean useSingleState() {
		return false;
	}

	protected boolean isNeedListDivider() {
		return true;
	}

	protected void onItemClick(View view, int position) {
	}
}
