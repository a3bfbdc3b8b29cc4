/*
 * Shows up to ten saved search entries for one search type and reports a tapped entry's text to a
 * listener. The cached list for the type is read on a background AsyncTask and handed to a
 * main-looper Handler as a LOAD message, which stores it and posts REFRESH. REFRESH rebuilds the
 * shown rows from the full list and toggles the clear-all bar. addSearchContent and setType also
 * post REFRESH, so list updates reach the adapter on the main thread. The same full list is given
 * to HistoryListAdapter, whose delete taps remove entries from it directly.
 */
package com.velnora.teacher.app.module.search;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.db.AppCache;
import com.velnora.teacher.app.model.SearchHistory;
import com.velnora.teacher.app.utils.CollectionUtils;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.utils.Logger;

import java.util.ArrayList;

public class SearchHistoryFragment extends BaseFragmentV4 implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Handler message codes. LOAD carries a freshly read list, and REFRESH redraws from the
	 * current one.
	 */
	public static final int LOAD = 700212;
	public static final int REFRESH = 700213;
	private LoadHistoryTask task;
	/**
	 * Every entry read from the cache. showList holds the filtered rows handed to the adapter.
	 */
	private ArrayList<SearchHistory> allhistoryList = new ArrayList<SearchHistory>();
	private ArrayList<SearchHistory> showList = new ArrayList<SearchHistory>();
	private ListView historyListView;
	private HistoryListAdapter listAdapter;
	private LinearLayout clearLayout;
	private ItemOnClickSearchListener listener;
	/**
	 * Only entries whose id equals this value are shown. The value also forms the cache key.
	 */
	private int SearchType = 0;

	public static SearchHistoryFragment newInstance(int type) {
		Bundle b = new Bundle();
		b.putInt("type", type);
		SearchHistoryFragment fragment = new SearchHistoryFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_history, container, false);
	}

	@Override
	public void initView(View currentView) {
		SearchType = getArguments().getInt("type");
		historyListView = (ListView) currentView.findViewById(R.id.searchhistorylist);
		clearLayout = (LinearLayout) currentView.findViewById(R.id.searchhistory_clear);
		clearLayout.setOnClickListener(this);
		listAdapter = new HistoryListAdapter(getActivity(), SearchType);
		historyListView.setAdapter(listAdapter);
		historyListView.setOnItemClickListener(this);

	}

	@Override
	public void initData() {
		Logger.e("TAG", "-->" + getUserVisibleHint());
		// History is loaded only while the fragment is marked visible to the user. onResume calls
		// this again, so returning to the screen reloads it.
		if (getUserVisibleHint()) {
			loadHistory();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	Handler handle = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD:
				// This may be null when nothing is cached. REFRESH then shows no rows and hides
				// the clear bar.
				allhistoryList = (ArrayList<SearchHistory>) msg.obj;
				Logger.d("TAG", "历史记录：" + JSON.toJSONString(allhistoryList));
				handle.sendEmptyMessage(REFRESH);
				break;
			case REFRESH:
				showList.clear();
				if (allhistoryList != null && allhistoryList.size() > 0) {
					for (SearchHistory searchHistory : allhistoryList) {
						// Entries are taken in list order, and the loop stops at the tenth match;
						// with 15 matches, only the first 10 are shown.
						if (searchHistory.id == SearchType) {
							showList.add(searchHistory);
							if (showList.size() >= 10) {
								break;
							}
						}
					}

				}

				listAdapter.setAllItems(allhistoryList);
				listAdapter.setItems(showList);
				if (!CollectionUtils.isListEmpty(showList)) {
					clearLayout.setVisibility(View.VISIBLE);
				} else {
					clearLayout.setVisibility(View.GONE);
				}
				break;

			}
		}

	};

	public void addSearchContent(String txt) {
		// An entry with the same text and type is not added again, so repeated searches keep a
		// single row.
		if (allhistoryList != null && allhistoryList.size() > 0) {
			for (SearchHistory searchHistory : allhistoryList) {
				if (searchHistory.txt.equals(txt) && SearchType == searchHistory.id) {
					return;
				}
			}
		} else {

			allhistoryList = new ArrayList<SearchHistory>();
		}

		SearchHistory history = new SearchHistory(SearchType, txt);
		// New entries go to the end of the full list. This method changes only the list in memory
		// and does not write the cache.
		allhistoryList.add(history);

		handle.sendEmptyMessage(REFRESH);
	}

	private void loadHistory() {
		// Any earlier load that is still pending or running is cancelled, and a fresh task always
		// starts.
		if (task != null) {
			if (task.getStatus() == AsyncTask.Status.RUNNING) {
				task.cancel(true);
			}
			if (task.getStatus() == AsyncTask.Status.PENDING) {
				task.cancel(true);
			}
			task = null;
		}
		if (task == null) {
			task = new LoadHistoryTask();
			task.execute();
		}

	}

	public void setType(int type) {
		// Changing the type only refilters the list already in memory. It does not read the cache
		// for the new type.
		this.SearchType = type;
		handle.sendEmptyMessage(REFRESH);
	}

	@Override
	public void initListener() {

	}

	public void setOnItemSearchListener(ItemOnClickSearchListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	class LoadHistoryTask extends AsyncTask<Void, Void, Void> {

		@SuppressWarnings("unchecked")
		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread. The list is read under the key for the current type, such
			// as "cache_01" for type 1, and delivered through the handler.
			ArrayList<SearchHistory> list = (ArrayList<SearchHistory>) AppCache.getObj("cache_0" + SearchType);
			Message msg = handle.obtainMessage(LOAD);
			msg.obj = list;
			handle.sendMessage(msg);
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchhistory_clear:
			// Empties both in-memory lists, redraws, and deletes the cached list for this type.
			allhistoryList.clear();
			showList.clear();
			listAdapter.notifyDataSetChanged();
			AppCache.remove("cache_0" + SearchType);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		SearchHistory sh = listAdapter.getItem(arg2);
		// A listener must be set through setOnItemSearchListener before any row is tapped.
		listener.onClickListener(sh.txt);
	}

	public interface ItemOnClickSearchListener {

		public void onClickListener(String content);
	}

}
