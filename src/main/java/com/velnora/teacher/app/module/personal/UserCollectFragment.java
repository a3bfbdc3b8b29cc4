/*
 * Shows a paged list of the current user's collected items; the integer "BUNDLE_KEY_TYPE" argument
 * selects the kind of collection. The base list fragment drives loading through sendRequestData,
 * mCurrentPage, getPageSize and mHandler, and parseList turns each response into a
 * CoursesTopicsList. A tap on an item that is still listed opens the topic detail for type 0 or
 * the recite video for type 1. A tap on a removed item offers a dialog whose confirm sends
 * addCollect for it and reloads from page 1.
 */
package com.velnora.teacher.app.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.courses.CoursesTopicsList;
import com.velnora.teacher.app.model.courses.CoursesTopicsModel;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.topics.TopicsDetailActivity;
import com.velnora.teacher.app.module.personal.adapter.CollectCourseAdapter;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseListFragment;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;

/**
 * 个人中心--我的收藏
 */
public class UserCollectFragment extends BaseListFragment<CoursesTopicsModel> {
    /**
     * Set from the logged-in user in initView and reused by every request, including the one from
     * the removed-item dialog.
     */
    private String userId = null;
    /**
     * Collection kind: 0 opens TopicsDetailActivity on tap, 1 opens ReciteVideoActivity; it is
     * also sent to the server and to the adapter.
     */
    private int type = 0;

    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_comment, container,
                false);
    }

    @Override
    public void initView(View currentView) {
        // getListAdapter and sendRequestData both read type and userId, so they are assigned
        // before the base initialization continues.
        type = getArguments().getInt("BUNDLE_KEY_TYPE");
        userId = AppContext.getInstance().getUserInfo().getId();
        super.initView(currentView);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void initData() {
        super.initData();
        // Starts the first load right after the base data setup.
        sendRequestData();

    }

    @Override
    protected void sendRequestData() {
        if (NetUtils.isConnected(getActivity())) {
            QinshengApi.getCollectionInfoList(userId, type, mCurrentPage, getPageSize(), mHandler);
        } else {
            // Offline, the load is ended at once and the error layout switches to the
            // network-error type instead of making a request.
            executeOnLoadFinish();
            // 1 表示网络错误
            mErrorLayout.setErrorType(1);
        }
    }

    @Override
    protected ListEntity<CoursesTopicsModel> parseList(String message)
            throws Exception {
        return JSON.parseObject(message, CoursesTopicsList.class);
    }

    @Override
    protected ListBaseAdapter<CoursesTopicsModel> getListAdapter() {
        Logger.e("BB", "调用接口的type:" + type);
        // The adapter gets the same type as the request, so rows are drawn for that kind of item.
        return new CollectCourseAdapter(getActivity(), type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {
            // Positions at or past the data size are ignored, so only real rows react.
            if (position < mAdapter.getData().size()) {
                final CoursesTopicsModel topicsModel = mAdapter.getData().get(position);
                if (topicsModel != null) {
                    // getIsDown true marks a collected item that is no longer listed; a type other
                    // than 0 or 1 on a listed item does nothing.
                    if (!topicsModel.getIsDown()) {
                        //说明该课程没有下架
                        if (type == 0) {
                            Intent intent1 = new Intent(getActivity(), TopicsDetailActivity.class);
                            intent1.putExtra("topics_id", topicsModel.getId());
                            intent1.putExtra("topics_title", topicsModel.getCourseTitle());
                            startActivity(intent1);
                        } else if (type == 1) {
                            Intent intent = new Intent(getActivity(), ReciteVideoActivity.class);
                            intent.putExtra("id", topicsModel.getId());
                            startActivity(intent);
                        }

                    } else {
                        DialogUtil.showSoldOutDialog(getActivity(), "该课程已下架～", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetUtils.isConnected(getActivity())) {
                                    DialogUtil.dismiss();
                                    DialogUtil.showProgressDialogWithMessage(getActivity(), "正在取消收藏");
                                    // The confirm closes the sold-out dialog and sends addCollect
                                    // with this item's id and type under a "正在取消收藏" progress
                                    // message.
                                    QinshengApi.addCollect(userId, topicsModel.getId(), type, new JsonResponseCallback<BizResult>() {
                                        @Override
                                        public void onSuccess(int statusCode, BizResult body) {
                                            // On success the list restarts from page 1 so the
                                            // removed entry drops out; on failure the progress
                                            // dialog is just closed.
                                            mCurrentPage = 1;
                                            sendRequestData();
                                            DialogUtil.dismiss();

                                        }

                                        @Override
                                        public void onFailure(String errorMsg) {
                                            DialogUtil.dismiss();
                                        }
                                    });
                                } else
                                    ToastUtils.showToast(getActivity(), "当前无网络连接");
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while handling the tap is printed and otherwise swallowed.
            e.printStackTrace();
        }
    }
}
