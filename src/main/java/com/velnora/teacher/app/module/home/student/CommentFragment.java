/*
 * Shows one student's commented courses as a paged list with pull-to-refresh, and opens a course's
 * video screen when a row is tapped. The one-argument constructor puts the student id in the
 * argument bundle, and onCreate reads it back. sendRequestData then sends that id with every page
 * request. parseList turns a response string into StudentCommentModel rows, which
 * StudentCommentAdapter draws.
 */
package com.velnora.teacher.app.module.home.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.comment.student.StudentCommentModel;
import com.velnora.teacher.app.model.comment.student.StudentCommentModelList;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.student.adapter.StudentCommentAdapter;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.design.base.BaseRecycleViewFragment;
import com.wbteam.mayi.design.base.RecycleBaseAdapter;
import com.wbteam.mayi.design.base.SwipeRefreshViewControl;
import com.wbteam.mayi.utils.JsonParseUtils;
import com.wbteam.mayi.utils.NetUtils;

/**
 * 点评界面
 */
public class CommentFragment extends BaseRecycleViewFragment<StudentCommentModel> implements SwipeRefreshViewControl {
    private String student_id;

    public CommentFragment() {
    }

    /**
     * The id goes into the arguments bundle rather than only a field, because Android restores
     * that bundle when it rebuilds the fragment; onCreate reads it back from there.
     */
    public CommentFragment(String student_id) {
        Bundle args = new Bundle();
        args.putString("student_id", student_id);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        student_id = getArguments().getString("student_id");
    }

    @Override
    protected boolean useSingleState() {
        return true;//只显示下拉刷新和初始化的时候加载的状态
    }

    @Override
    protected boolean isNeedListDivider() {
        return false;//不设置分割线
    }

    @Override
    public MySwipeRefreshLayout getSwipeRefreshView() {
        return mSwipeRefresh;
    }



    @Override
    protected void sendRequestData() {
        super.sendRequestData();
        if (NetUtils.isConnected(getActivity())) {
            // Requests the base class's current page with getPageSize() rows. With no connection,
            // nothing is sent: the load is closed through executeOnLoadFinish before the error
            // layout is switched.
            QinshengApi.getMyCommentCourseList(student_id, mCurrentPage, getPageSize(), mHandler);
        } else {
            executeOnLoadFinish();
            mErrorLayout.setErrorType(1);
        }

    }

    @Override
    protected ListEntity<StudentCommentModel> parseList(String response) throws Exception {
        return JsonParseUtils.fromJson(response, StudentCommentModelList.class);
    }

    @Override
    protected RecycleBaseAdapter getListAdapter() {
        return new StudentCommentAdapter(getActivity());
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // ReciteVideoActivity receives the row's course id, not an id of the comment itself, under
        // the key id. A null entry opens nothing.
        StudentCommentModel model=(StudentCommentModel) mAdapter.getData().get(position);
        if (null != model ) {
            Intent intent = new Intent(getActivity(), ReciteVideoActivity.class);
            intent.putExtra("id", model.getCourseId());
            startActivity(intent);
        }
    }
}
