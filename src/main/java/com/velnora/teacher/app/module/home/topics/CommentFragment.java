/*
 * Lists the comments of one topic page by page and lets the user delete a comment. onCreate reads
 * the topic id from the fragment arguments and the user from AppContext, and registers the
 * fragment with EventBus; onDestroy unregisters it. sendRequestData fetches the page chosen by
 * mCurrentPage and getPageSize, and parseList reads the reply as a CommentModelList. A
 * TopicsDetailEvent with tag 3 opens a confirm dialog. Its confirm button deletes the comment
 * named by the event's parent id and then refreshes the list.
 */
package com.velnora.teacher.app.module.home.topics;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.event.TopicsDetailEvent;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.comment.homepage.CommentModel;
import com.velnora.teacher.app.model.comment.homepage.CommentModelList;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.module.home.topics.adapter.TopicsCommentAdapter;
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

public class CommentFragment extends BaseRecycleViewFragment<CommentModel> implements SwipeRefreshViewControl {

    private String topics_id = null;
    /**
     * Taken from AppContext in onCreate and reused for every page request.
     */
    private UserInfo mUserInfo = null;
    private Dialog deleteDialog = null;

    public CommentFragment(){

    }

    public CommentFragment(String topicsId) {
        Bundle args = new Bundle();
        args.putString("topics_id", topicsId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back from the arguments, which also come back when the system re-creates the fragment.
        this.topics_id = getArguments().getString("topics_id");
        // This registration is paired with the unregister in onDestroy. Without it
        // onEventMainThread would receive nothing, and without the unregister the bus would keep
        // delivering events to a destroyed fragment.
        EventBus.getDefault().register(this);
        this.mUserInfo = AppContext.getInstance().getUserInfo();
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
     * 发起评论请求
     */
    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        if (NetUtils.isConnected(getActivity())) {
            // Paging state lives in the base class: mCurrentPage selects the page and getPageSize
            // the number of comments per page.
            QinshengApi.getCommentInfo(topics_id, mUserInfo.getId(), mCurrentPage, getPageSize(), mHandler);
        } else {
            mErrorLayout.setErrorType(1);
            executeOnLoadFinish();
        }
    }

    @Override
    protected ListEntity<CommentModel> parseList(String s) throws Exception {
        return JsonParseUtils.fromJson(s, CommentModelList.class);
    }

    @Override
    protected RecycleBaseAdapter getListAdapter() {
        return new TopicsCommentAdapter(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each posted TopicsDetailEvent. Only tag 3 is
     * handled. DetailFragment posts tag 1 with the loaded detail, and that falls to the default
     * branch here.
     */
    public void onEventMainThread(final TopicsDetailEvent event) {
       switch (event.getTag()){
           case 3:
               // The dialog is kept in deleteDialog so that the network callbacks, which run
               // later, can close it.
               deleteDialog = DialogUtils.showAlertDialog(getActivity(), "是否删除该评论？", "确定", new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       if(NetUtils.isConnected(getActivity())){
                           DialogUtil.showProgressDialogWithMessage(getActivity(), "正在删除");
                           QinshengApi.deleteComment(event.getParentID(),1, new JsonResponseCallback<BizResult>() {
                               @Override
                               public void onSuccess(int statusCode, BizResult body) {
                                   DialogUtil.dismiss();
                                   // Only a reply whose state is true reloads the list and shows
                                   // the server's message; in every other case the progress and
                                   // confirm dialogs still close.
                                   if(body != null && body.isState()){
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
                       }else {
                           ToastUtils.showToast(getActivity(), "当前网络不可用");
                       }
                   }
               });
               deleteDialog.show();
               break;
           default:
               break;
       }
    }
}
