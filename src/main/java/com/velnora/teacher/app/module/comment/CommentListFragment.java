/*
 * Shows a paged list of the current user's comments on top of BaseListFragment. initView reads the
 * user id, and initData calls sendRequestData, which calls getCommentList to request one page with
 * mHandler as the callback target. parseList turns each response into a MeCommentList, and a
 * MeCommentAdapter renders it. Tapping a row opens ReciteVideoActivity with that row's comment id.
 */
package com.velnora.teacher.app.module.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.comment.MeCommentList;
import com.velnora.teacher.app.model.comment.MeCommentModel;
import com.velnora.teacher.app.module.comment.adapter.MeCommentAdapter;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.wbteam.mayi.base.BaseListFragment;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.utils.JsonParseUtils;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;

public class CommentListFragment extends BaseListFragment<MeCommentModel> {
    /**
     * Set in initView and read by getCommentList; it is null until initView runs, so a request
     * sent before then would pass null.
     */
    private String userId = null;
    @Override
    public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_comment, container, false);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void initView(View currentView) {
		// Reads the id from the user info held by the AppContext singleton before the base
		// initView runs.
		userId = AppContext.getInstance().getUserInfo().getId();
		Logger.e("BB", "用户id：" + userId);
        super.initView(currentView);
    }

    @Override
    public void initData() {
        super.initData();
        // The base setup runs first, then the first page is requested.
        sendRequestData();
    }

    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        // The base request step runs first, then this fragment sends its own comment query.
        getCommentList();
    }

    @Override
    protected ListEntity<MeCommentModel> parseList(String message) throws Exception {
        // Parses the raw response text into a MeCommentList, which the base class receives as a
        // ListEntity of MeCommentModel.
        return JsonParseUtils.fromJson(message, MeCommentList.class);
    }

    @Override
    protected ListBaseAdapter<MeCommentModel> getListAdapter() {
        return new MeCommentAdapter(getActivity());
    }
    /**获取评论列表
     * */
    private void getCommentList(){
        if(NetUtils.isConnected(getActivity())) {
			// Sends the user id with the current page index and the base class page size; the
			// reply arrives through mHandler rather than as a return value.
			QinshengApi.getCompleteComment(userId, mCurrentPage, getPageSize(), mHandler);
        }else {
            // 无网络时显示错误页
            mErrorLayout.setErrorType(1);
            // Ends the load cycle at once, because no request was sent.
            executeOnLoadFinish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {
            // Taps outside the adapter's data are ignored; with 10 items, a tap at position 10
            // fails this check and opens nothing.
            if (position < mAdapter.getData().size()) {
                MeCommentModel meCommentModel = mAdapter.getData().get(position);
                if (meCommentModel != null) {
                    Intent intent = new Intent(getActivity(), ReciteVideoActivity.class);
                    // Only the comment id is passed to the next screen, under the extra key "id".
                    intent.putExtra("id", meCommentModel.getCommentId());
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Any exception while reading the row or starting the activity is printed and
            // swallowed, so the tap has no visible effect.
            e.printStackTrace();
        }
    }
}
