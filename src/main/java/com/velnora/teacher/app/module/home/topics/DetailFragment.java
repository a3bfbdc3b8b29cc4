/*
 * Shows the detail of one topic in a RecyclerView whose single adapter also shows loading and
 * error states and the list of downloadable materials. initView builds the adapter and passes this
 * fragment as its click listener. initData reads the topic id from the arguments and starts two
 * independent requests, one for the detail and one for the downloads. A loaded detail is put into
 * the adapter and also posted on EventBus as a TopicsDetailEvent with tag 1 for any subscriber. A
 * click reported by the adapter sends the detail request again.
 */
package com.velnora.teacher.app.module.home.topics;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.event.TopicsDetailEvent;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.comment.homepage.DownLoadDateModel;
import com.velnora.teacher.app.model.courses.homepage.TopicsDetailModel;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.module.home.topics.adapter.TopicsDetailAdapter;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DetailFragment extends BaseFragmentV4 implements TopicsDetailAdapter.OnSingleViewClickListener {
    private RecyclerView mRecycleView;
    private TopicsDetailAdapter mAdapter;
    private String topics_id = null;

    /**
     * Last list of download entries; it is also handed to the adapter, which displays it.
     */
    private List<DownLoadDateModel> dateModels = null;
    /**
     * Captured when the fragment is constructed, not when a request is sent.
     */
    private UserInfo mUserInfo = null;

    public DetailFragment() {
        this.mUserInfo = AppContext.getInstance().getUserInfo();
    }

    /**
     * The user is captured by the no-argument constructor. The topic id goes into the arguments, so
     * that a fragment the system re-creates reads it back in initData.
     */
    public DetailFragment(String topicId) {
        this();
        Bundle args = new Bundle();
        args.putString("topics_id", topicId);
        setArguments(args);
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topics_detail, container, false);
    }

    @Override
    public void initView(View currentView) {
        mRecycleView = (RecyclerView) currentView.findViewById(R.id.recycleView);
        //设置RecyclerView的大小固定
        mRecycleView.setHasFixedSize(true);
        //创建线性布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        //垂直方向
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //给RecyclerView设置布局管理器
        mRecycleView.setLayoutManager(mLayoutManager);

        // The adapter gets this fragment as its OnSingleViewClickListener, which is how
        // onSingleViewClick is reached.
        mAdapter = new TopicsDetailAdapter(getActivity(), this);
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // Needs the arguments set by the one-argument constructor; a blank id shows the error
        // state and sends nothing.
        topics_id = getArguments().getString("topics_id");
        if (StringUtils.notBlank(topics_id)) {
            sendRequest(topics_id);
            // The downloads request does not wait for the detail. Either reply may arrive first,
            // and their callbacks call different adapter setters.
            getDownLoadData(topics_id);
        } else {
            mAdapter.setState(TopicsDetailAdapter.STATE_ERROR);
        }
    }

    /**
     * 发起详情请求
     *
     * @param topics_id
     */
    private void sendRequest(String topics_id) {
        // This outer try covers only starting the request. Exceptions inside the success callback
        // are caught there and shown as state 1 and a "数据错误" toast.
        try {
            if (NetUtils.isConnected(getActivity())) {
                // The loading state is set only when a request actually goes out; offline goes
                // straight to the error state.
                mAdapter.setState(TopicsDetailAdapter.STATE_LOADING);
                QinshengApi.getTopicsDetail(topics_id, mUserInfo.getId(), new JsonResponseCallback<BizResult>() {
                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        try {
                            if (body != null && body.isState()) {
                                // fastjson parses the reply's data string into the model; a null
                                // result or any thrown exception ends in the error state.
                                TopicsDetailModel detailModel = JSON.parseObject(body.getData(), TopicsDetailModel.class);
                                if (detailModel != null) {
                                    fillUI(detailModel);
                                    TopicsDetailEvent event = new TopicsDetailEvent();
                                    event.setTag(1);
                                    event.setDetailModel(detailModel);
                                    // Posted after fillUI, so the adapter already holds the model
                                    // when subscribers receive it. CommentFragment ignores this
                                    // tag.
                                    EventBus.getDefault().post(event);
                                } else {
                                    mAdapter.setState(TopicsDetailAdapter.STATE_ERROR);
                                }
                            } else {
                                mAdapter.setState(TopicsDetailAdapter.STATE_ERROR);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mAdapter.setState(TopicsDetailAdapter.STATE_ERROR);
                            ToastUtils.showToast(getActivity(), "数据错误");
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        mAdapter.setState(TopicsDetailAdapter.STATE_ERROR);
                    }
                });
            } else {
                mAdapter.setState(TopicsDetailAdapter.STATE_ERROR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TAG", "专题详情接口报错");
        }
    }

    /**
     * 获取资料下载
     *
     * @param topic_id
     */
    private void getDownLoadData(String topic_id) {
        // Offline, downloads are skipped silently: no toast and no state change, unlike the detail
        // request.
        if (NetUtils.isConnected(getActivity())) {
            QinshengApi.getDataDownload(topic_id, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    // A data string equal to "false" in any letter case is treated as no
                    // downloads, and the adapter is left as it was.
                    if (body != null && body.isState() && !body.getData().equalsIgnoreCase("false")) {
                        dateModels = JSON.parseArray(body.getData(), DownLoadDateModel.class);
                        // notifyDataSetChanged redraws every row after the new list is set.
                        if (mAdapter != null) {
                            mAdapter.setDataModels(dateModels);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    ToastUtils.showToast(getActivity(),"加载资料下载失败！");
                }
            });
        }
    }

    /**
     * 填充界面
     *
     * @param detailModel
     */
    private void fillUI(TopicsDetailModel detailModel) {
        mAdapter.setDetailModel(detailModel);
        mAdapter.setState(TopicsDetailAdapter.STATE_INFO);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onSingleViewClick(View v) {
        // Retries only the detail, using the id stored by initData; downloads are not requested
        // again.
        sendRequest(topics_id);
    }
}
