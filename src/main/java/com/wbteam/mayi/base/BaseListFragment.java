/*
 * Pages rows of T into a ListView: initView binds the list and loading layout and sets the
 * subclass adapter, initListener wires end-of-list paging, item taps and tap-to-reload, and
 * mHandler merges each response page into the adapter. mCurrentPage, mLoading and mHasMore are
 * shared by the scroll listener, sendRequestData and both handler callbacks. mHandler uses
 * mAdapter and mErrorLayout, so a response must not arrive before initView has run.
 */
package com.wbteam.mayi.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnora.teacher.app.R;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.http.MyTextHttpResponseHandler;
import com.wbteam.mayi.ui.widget.LoadingLayout;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list fragment. The view from getContentView holds R.id.list_view and
 * R.id.loading_layout. Subclasses send page mCurrentPage of getPageSize() rows to mHandler in
 * sendRequestData. Subclasses that override initData send their first request there; for the
 * others the base sends it once after initData.
 */
public abstract class BaseListFragment<T> extends BaseFragmentV4 implements AdapterView.OnItemClickListener {

	protected LoadingLayout mErrorLayout;
	protected ListBaseAdapter<T> mAdapter;
	protected int mCurrentPage = 1;
	private ListView mListView;
	private boolean mLoading;
	private boolean mHasMore;

	protected MyTextHttpResponseHandler mHandler = new MyTextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			try {
				ListEntity<T> entity = parseList(responseString);
				// A null entity or a null list counts as an empty page, so a page-1 answer with no
				// list still clears the rows.
				List<T> list = entity == null || entity.getList() == null ? new ArrayList<T>() : entity.getList();
				// Page 1 replaces the rows, as after a reload; later pages append to them.
				if (mCurrentPage == 1) {
					mAdapter.getData().clear();
				}
				mAdapter.getData().addAll(list);
				mAdapter.notifyDataSetChanged();
				// Only a full page means more may follow: with 20 per page, 20 rows keep paging on
				// and 13 turn it off; with exactly 40 rows, page 3 comes back empty and ends it.
				mHasMore = list.size() == getPageSize();
				mErrorLayout.setErrorType(mAdapter.getCount() == 0 ? 3 : 4);
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure shows type 1 but still falls through to executeOnLoadFinish.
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

	public abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getContentView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			// getMethod returns the most derived public initData, so its declaring class is this
			// one only when no subclass overrides it.
			if (getClass().getMethod("initData").getDeclaringClass() == BaseListFragment.class) {
				sendRequestData();
			}
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void initView(View currentView) {
		mListView = (ListView) currentView.findViewById(R.id.list_view);
		mErrorLayout = (LoadingLayout) currentView.findViewById(R.id.loading_layout);
		mAdapter = getListAdapter();
		mListView.setAdapter(mAdapter);
		mErrorLayout.setErrorType(2);
	}

	@Override
	public void initListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires once the last row is visible: first 15, 5 visible and 20 in all gives 20
				// >= 20 and asks for page 2. mLoading blocks repeat calls while onScroll keeps
				// firing, and a zero total blocks it on an empty list.
				if (mHasMore && !mLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					mLoading = true;
					mCurrentPage++;
					sendRequestData();
				}
			}
		});
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads from page 1, which clears the rows when the answer arrives.
				mCurrentPage = 1;
				mErrorLayout.setErrorType(2);
				sendRequestData();
			}
		});
	}

	@Override
	public void initData() {
	}

	protected int getPageSize() {
		return 20;
	}

	/**
	 * Ends the loading state, so the end of the list can ask for the next page.
	 */
	protected void executeOnLoadFinish() {
		mLoading = false;
	}

	/**
	 * Subclasses send the request for mCurrentPage to mHandler.
	 */
	protected void sendRequestData() {
		mLoading = true;
	}

	protected abstract ListEntity<T> parseList(String json) throws Exception;

	protected abstract ListBaseAdapter<T> getListAdapter();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
