/*
 * Shows a paged list of comments for one topic with pull-to-refresh, built on
 * BaseRecycleViewFragment, which owns the paging fields, the response handler and the adapter.
 * onCreate reads the topic id and the user, subscribes to EventBus and registers a broadcast
 * receiver, and onDestroy undoes both. sendRequestData fetches one page, and parseList turns
 * response text into a CommentModelList. The list reloads when the update broadcast arrives, and
 * also after a confirmed deletion that starts from a VideoReciteEvent with tag 4.
 */
package com.velnora.teacher.app.module.home.course;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.event.VideoReciteEvent;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.comment.homepage.CommentModel;
import com.velnora.teacher.app.model.comment.homepage.CommentModelList;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.module.home.course.adapter.VideoReviewAdapter;
import com.velnora.teacher.app.ui.dialog.DialogUtils;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.design.base.BaseRecycleViewFragment;
import com.wbteam.mayi.design.base.RecycleBaseAdapter;
import com.wbteam.mayi.design.base.SwipeRefreshViewControl;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.utils.JsonParseUtils;
import com.wbteam.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

/**
 * 课程评论
 */
 public class VideoReviewFragment extends BaseRecycleViewFragment<CommentModel> implements SwipeRefreshViewControl {


    private String topics_id;//话题id
    private UserInfo mUserInfo = null;//个人信息
    /**
     * Reloads the list when the comment-list update broadcast is received; the action match
     * ignores case.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.velnora.teacher.app.module.home.course.Action_Updtae_Comment_List")) {
                refresh();
            }
        }
    };
    /**
     * Confirm dialog for the pending deletion; the delete request's callbacks dismiss it through
     * this field.
     */
    private Dialog deleteDialog = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events and broadcasts reach this
        // fragment only between those two calls.
        EventBus.getDefault().register(this);
        IntentFilter mFilter = new IntentFilter("com.velnora.teacher.app.module.home.course.Action_Updtae_Comment_List");
        getActivity().registerReceiver(mReceiver, mFilter);
        mUserInfo = AppContext.getInstance().getUserInfo();
        topics_id = getArguments().getString("BUNDLE_KEY_TYPE");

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


    /**
     * 请求网络
     */
    @Override
    protected void sendRequestData() {
        // The base class runs its own request setup first. The page request then sends the topic,
        // the current user, the current page and the page size, and hands the response to the base
        // class's mHandler.
        super.sendRequestData();
        if (NetUtils.isConnected(getActivity())) {
            QinshengApi.getApplyCommentInfo(topics_id,mUserInfo.getId(),mCurrentPage,
                    getPageSize(),mHandler);
        } else {
            // Offline, no request is sent; the error layout is set to type 1, and
            // executeOnLoadFinish ends the load.
            mErrorLayout.setErrorType(1);
            executeOnLoadFinish();
        }

    }

    /**
     * 解析数据
     */
    @Override
    protected ListEntity<CommentModel> parseList(String message) throws Exception {
        // Parses the whole response text as a CommentModelList; any exception propagates to the
        // caller.
        return JsonParseUtils.fromJson(message, CommentModelList.class);
    }

    /**
     * 删除评论事件
     */
    public void onEventMainThread(final VideoReciteEvent event) {
        switch (event.getTag()) {
            case 4://删除评论
                deleteDialog = DialogUtils.showAlertDialog(getActivity(), "是否删除该评论？", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetUtils.isConnected(getActivity())) {
                            DialogUtil.showProgressDialogWithMessage(getActivity(), "正在删除");
                            // Deletes by the comment id carried on the event, with the second
                            // argument fixed at 2.
                            QinshengApi.deleteComment(event.getCommentId(), 2, new JsonResponseCallback<BizResult>() {
                                @Override
                                public void onSuccess(int statusCode, BizResult body) {
                                    // The progress dialog closes first on every outcome. On
                                    // success the list refreshes and the server message is shown,
                                    // and the confirm dialog closes whether or not the state flag
                                    // was true.
                                    DialogUtil.dismiss();
                                    if (body != null && body.isState()) {
                                        refresh();
                                        ToastUtils.showToast(getActivity(), body.getMessage());
                                        deleteDialog.dismiss();
                                    }
                                    deleteDialog.dismiss();
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    DialogUtil.dismiss();
                                    ToastUtils.showToast(getActivity(), "删除失败");
                                    deleteDialog.dismiss();
                                }
                            });
                        } else {
                            // With no network the confirm dialog stays open, and only a toast is
                            // shown.
                            ToastUtils.showToast(getActivity(), "当前网络不可用");
                        }
                    }
                });
                deleteDialog.show();
            break;
        }
    }

    /**
     * 获取适配器
     */
    @Override
    protected RecycleBaseAdapter getListAdapter() {
        return new VideoReviewAdapter(getActivity());
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver and EventBus registrations from onCreate before the base class tears
        // down.
        getActivity().unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
