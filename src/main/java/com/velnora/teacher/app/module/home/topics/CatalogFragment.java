/*
 * Shows the catalog list of one topic in a swipe-refresh list. The topic id travels in the
 * fragment arguments and is read in onCreate. sendRequestData asks QinshengApi for the catalog
 * with that id and the current user's id, passing the inherited mHandler as the receiver.
 * parseList reads a JSON reply as a CatalogModelList. The overridden hooks come from
 * BaseRecycleViewFragment, which also declares mHandler, mSwipeRefresh and mErrorLayout.
 */
package com.velnora.teacher.app.module.home.topics;

import android.os.Bundle;
import android.support.v4.widget.MySwipeRefreshLayout;

import cn.primecloud.paas.IPaasApplication;
import cn.primecloud.paas.resource.ResourceManagement;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.comment.homepage.CatalogModel;
import com.velnora.teacher.app.model.comment.homepage.CatalogModelList;
import com.velnora.teacher.app.module.home.topics.adapter.TopicsCatalogAdapter;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.design.base.BaseRecycleViewFragment;
import com.wbteam.mayi.design.base.RecycleBaseAdapter;
import com.wbteam.mayi.design.base.SwipeRefreshViewControl;
import com.wbteam.mayi.utils.JsonParseUtils;
import com.wbteam.mayi.utils.NetUtils;

public class CatalogFragment extends BaseRecycleViewFragment<CatalogModel> implements SwipeRefreshViewControl {

    private String topics_id = null;
    /**
     * Set by the no-argument constructor, which the one-argument constructor also runs through
     * this(), so every instance has iapp and resourceManagement before getListAdapter passes them
     * on.
     */
    private IPaasApplication iapp;
    private ResourceManagement resourceManagement;

    public CatalogFragment(){
        this.iapp = AppContext.getInstance();
        resourceManagement = new ResourceManagement(iapp.GetApp());
    }

    /**
     * The topic id goes into the arguments, so that a fragment the system re-creates with the
     * no-argument constructor reads it back in onCreate.
     */
    public CatalogFragment(String topicsId) {
        this();
        Bundle args = new Bundle();
        args.putString("topics_id", topicsId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.topics_id = getArguments().getString("topics_id");
    }

    @Override
    protected boolean useSingleState() {
        return true;
    }

    @Override
    protected boolean isNeedListDivider() {
        return false;
    }

    @Override
    public MySwipeRefreshLayout getSwipeRefreshView() {
        return mSwipeRefresh;
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        if (NetUtils.isConnected(getActivity())) {
            // Only the topic id and user id are sent; unlike the comment list, no page number or
            // page size goes with this request.
            QinshengApi.getCatalogInfo(topics_id, AppContext.getInstance().getUserInfo().getId(), mHandler);
        } else {
            // Offline, no request is made: the error layout gets type 1 and the load is finished
            // at once.
            mErrorLayout.setErrorType(1);
            executeOnLoadFinish();
        }
    }

    @Override
    protected ListEntity<CatalogModel> parseList(String s) throws Exception {
        return JsonParseUtils.fromJson(s, CatalogModelList.class);
    }

    @Override
    protected RecycleBaseAdapter getListAdapter() {
        // The adapter gets the same app object and resource management that the constructors build.
        return new TopicsCatalogAdapter(getActivity(), iapp, resourceManagement);
    }
}
