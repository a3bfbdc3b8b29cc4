/*
 * Shows a paged list of the current user's items waiting for comment, on top of a generic list
 * fragment. The user id is read before the base view setup, and initData sends the first request.
 * The base class's page counter, page size and handler drive getWaitComment, and parseList turns
 * the response text into a WaitCommentList. Tapping an item acts on its comment state: states 0
 * and 1 only show a toast, and state 2 opens the detail page with the item's apply id and message
 * id.
 */
package com.velnora.teacher.app.module.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.model.comment.WaitCommentList;
import com.velnora.teacher.app.model.comment.WaitCommentModel;
import com.velnora.teacher.app.module.comment.adapter.WaitCommentAdapter;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.UIHelper;
import com.wbteam.mayi.base.BaseListFragment;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.utils.JsonParseUtils;
import com.wbteam.mayi.utils.NetUtils;

public class WaitCommentFragment extends BaseListFragment<WaitCommentModel>{
	private String userId = null;
	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video_comment, container, false);
	}
	
	@Override
	public void initListener() {
		super.initListener();
	}

    @Override
    public void initView(View currentView) {
        // The id is set before super.initView, so it is already in place before any request.
        userId = AppContext.getInstance().getUserInfo().getId();
        super.initView(currentView);
    }

    @Override
    public void initData() {
        super.initData();
        sendRequestData();
    }

    @Override
    protected void sendRequestData() {
        getWaitCommentList();
    }

    @Override
    protected ListEntity<WaitCommentModel> parseList(String message) throws Exception {
        return JsonParseUtils.fromJson(message, WaitCommentList.class);
    }

    @Override
    protected ListBaseAdapter<WaitCommentModel> getListAdapter() {
        return new WaitCommentAdapter(getActivity());
    }

    private void getWaitCommentList(){
        if (NetUtils.isConnected(getActivity())) {
            // mCurrentPage and getPageSize come from the base list fragment, and the response is
            // delivered to its mHandler.
            QinshengApi.getWaitComment(userId, mCurrentPage, getPageSize(), mHandler);
        } else {
            // When offline, no request is sent; loading is marked finished and the error layout is
            // switched to type 1.
            executeOnLoadFinish();
            mErrorLayout.setErrorType(1);
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		try {
			// Positions at or past the end of the adapter data are ignored, so taps outside the
			// loaded items do nothing.
			if(position < mAdapter.getData().size()){
				WaitCommentModel commentModel = mAdapter.getData().get(position);
				if(commentModel != null){
					switch (commentModel.getCommentState()){
						case 0:
							// 点评视频未通过审核
							ToastUtils.showToast(getActivity(), "点评视频未通过审核");
							break;

						case 1:
							// 点评视频正在审核
							ToastUtils.showToast(getActivity(), "点评视频正在审核");
							break;

						case 2:
							Bundle bundle = new Bundle();
							bundle.putString("applyId", commentModel.getApplyId());
							bundle.putString("messageId", commentModel.getMessageId());
							// The detail page receives only applyId and messageId, under those
							// exact keys.
							UIHelper.showSimpleBack(getActivity(), SimpleBackPage.WaitReciteDetail, bundle);
							break;

						default:
							break;
					}
				}
			}
		}catch (Exception e) {
			// Any exception while handling the tap is printed and swallowed, so a bad item never
			// propagates out of the click handler.
			e.printStackTrace();
		}
	}

}
