/*
 * Shows topic search results for queries that arrive as broadcasts. initIntent registers the
 * receiver when the view is created, and onDestroy unregisters it. Each broadcast's content and
 * type go to startSearch, which saves the query to a per-type history list on a background task
 * and requests the first page of results. onAttach casts the host to SearchTopicsActivity, so the
 * fragment can only be attached to that activity. Tapping a row opens the topic detail screen.
 */
package com.velnora.teacher.app.module.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.db.AppCache;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.SearchHistory;
import com.velnora.teacher.app.model.courses.SearchModel;
import com.velnora.teacher.app.model.courses.SearchModelList;
import com.velnora.teacher.app.module.home.topics.TopicsDetailActivity;
import com.wbteam.mayi.base.BaseListFragment;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.utils.JsonParseUtils;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;

import java.util.ArrayList;

public class SearchTopicsFragment extends BaseListFragment<SearchModel> {
    /**
     * Host activity, set in onAttach and used for the connectivity check before each search.
     */
    private SearchTopicsActivity activity;
    /**
     * The latest history-saving task; only one is tracked, and each new search replaces it.
     */
    private SaveHistoryTask task = null;


    public static SearchTopicsFragment newInstance() {
        SearchTopicsFragment newFragment = new SearchTopicsFragment();
        return newFragment;

    }

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("Search", "getContentView()...........");
        // The receiver is registered before the layout is inflated and stays registered until
        // onDestroy.
        initIntent();
        return inflater.inflate(R.layout.fragment_search_topics, null);
    }



    public void initIntent() {
        // Senders must broadcast exactly this action string for their queries to reach this
        // fragment.
        IntentFilter mFilter = new IntentFilter("com.velnora.teacher.app.module.home.course.Action_Search_Info");
        getActivity().registerReceiver(mReceiver, mFilter);
    }


    @Override
    public void initView(View currentView) {
        Logger.d("Search", "initView()");
        super.initView(currentView);
    }

    @Override
    public void initListener() {
        Logger.d("Search", "initListener()");
        super.initListener();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.velnora.teacher.app.module.home.course.Action_Search_Info")) {
                String content = intent.getStringExtra("content");
                // A broadcast with no type extra is treated as type 0.
                int type = intent.getIntExtra("type", 0);
                startSearch(content, type);
            }
        }
    };


    @Override
    public void onAttach(Activity activity) {
        Logger.d("Search", "onAttach()");
        super.onAttach(activity);
        // A host of any other activity class throws ClassCastException here.
        this.activity = (SearchTopicsActivity) activity;
    }

    public void startSearch(String topics_name, int searchType) {
        try {
            // A previous save that is still pending or running is cancelled before the new one is
            // created.
            if (task != null) {
                if (task.getStatus() == AsyncTask.Status.RUNNING ||
                        task.getStatus() == AsyncTask.Status.PENDING) {
                    task.cancel(true);
                }
                task = null;
            }
            // Always true at this point, since the block above clears any earlier task.
            if (task == null) {
                task = new SaveHistoryTask(topics_name, searchType);
                task.execute();
            }
            // Each incoming query starts from the first page.
            mCurrentPage = 1;
            if (NetUtils.isConnected(activity)) {
                Logger.d("TAG", "网络搜索专题..........");
                mErrorLayout.setErrorType(2);
                // searchType only selects which history list is written; the request always passes
                // a fixed 2 as its second argument.
                QinshengApi.searchCourse(topics_name, 2, mCurrentPage, getPageSize(), mHandler);
            } else {
                // When offline, the loading state is ended and error type 1 is shown.
                executeOnLoadFinish();
                mErrorLayout.setErrorType(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected ListEntity<SearchModel> parseList(String message) throws Exception {
        return JsonParseUtils.fromJson(message, SearchModelList.class);
    }

    @Override
    protected ListBaseAdapter<SearchModel> getListAdapter() {
        return new SearchCoursesAdapter(getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        try {
            if (position < mAdapter.getData().size()) {
                SearchModel topicsModel = mAdapter.getData().get(position);
                if (topicsModel != null) {
                    Intent intent = new Intent(getActivity(), TopicsDetailActivity.class);
                    intent.putExtra("topics_id", topicsModel.getId());
                    intent.putExtra("topics_title", topicsModel.getTitle());
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存历史记录
     */
    class SaveHistoryTask extends AsyncTask<Void, Void, Void> {
        /**
         * Query text to record.
         */
        String searchName = null;
        /**
         * History category; it also selects the cache key.
         */
        int SearchType = 0;

        public SaveHistoryTask(String topics_name, int searchType) {
            searchName = topics_name;
            SearchType = searchType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The cache key joins "cache_0" with the type, so type 2 reads "cache_02". A missing
            // or empty list is replaced by a fresh one.
            ArrayList<SearchHistory> list = (ArrayList<SearchHistory>) AppCache.getObj("cache_0" + SearchType);
            if (list == null || list.size() <= 0) {
                list = new ArrayList<SearchHistory>();
            } else {
                for (SearchHistory sh : list) {
                    // A matching text and type are already recorded, so the method returns without
                    // writing and no duplicates are stored.
                    if (sh.txt.equals(searchName) && sh.id == SearchType) {
                        return null;
                    }
                }
            }
            // New entries are appended, so the list runs from the oldest query to the newest.
            SearchHistory sh = new SearchHistory(SearchType, searchName);
            list.add(sh);
            AppCache.putObj("cache_0" + SearchType, list);

            // The list is read back only to log what was stored.
            ArrayList<SearchHistory> mList = (ArrayList<SearchHistory>) AppCache.getObj("cache_0" + SearchType);
            Logger.d("TAG", "缓存历史记录：" + JSON.toJSONString(mList));
            return null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initIntent.
        getActivity().unregisterReceiver(mReceiver);
    }

}
