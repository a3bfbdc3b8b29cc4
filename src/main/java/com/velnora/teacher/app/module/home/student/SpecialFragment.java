/*
 * Lists the topic courses tied to one student, page by page with pull-to-refresh, and opens a
 * topic's detail screen on tap. The student id is kept in the argument bundle by the one-argument
 * constructor and restored in onCreate. It is then sent with each page request. parseList maps a
 * response string to CoursesTopicsModel rows for StudentSpecialAdapter.
 */
package com.velnora.teacher.app.module.home.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.courses.CoursesTopicsList;
import com.velnora.teacher.app.model.courses.CoursesTopicsModel;
import com.velnora.teacher.app.module.home.student.adapter.StudentSpecialAdapter;
import com.velnora.teacher.app.module.home.topics.TopicsDetailActivity;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.design.base.BaseRecycleViewFragment;
import com.wbteam.mayi.design.base.RecycleBaseAdapter;
import com.wbteam.mayi.design.base.SwipeRefreshViewControl;
import com.wbteam.mayi.utils.JsonParseUtils;
import com.wbteam.mayi.utils.NetUtils;

/**
 * 专题界面
 */
public class SpecialFragment extends BaseRecycleViewFragment<CoursesTopicsModel> implements SwipeRefreshViewControl {
    private String student_id;// 学员的id

    public SpecialFragment() {
    }

    /**
     * Saves the id in the arguments, which Android keeps when it recreates the fragment, so
     * onCreate can restore it.
     */
    public SpecialFragment(String student_id) {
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
            // Each request carries the student id, the base class's current page, the page size,
            // and two fixed arguments, each built as the string "1". Offline, the request is
            // skipped and the load is ended through executeOnLoadFinish before the error layout
            // changes.
            QinshengApi.getCourse(student_id, 1 + "", 1 + "", mCurrentPage, getPageSize(), mHandler);
        } else {
            executeOnLoadFinish();
            mErrorLayout.setErrorType(1);
        }

    }

    @Override
    protected ListEntity<CoursesTopicsModel> parseList(String response) throws Exception {
        return JsonParseUtils.fromJson(response, CoursesTopicsList.class);
    }

    @Override
    protected RecycleBaseAdapter getListAdapter() {
        return new StudentSpecialAdapter(getActivity());
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // TopicsDetailActivity gets both the topic id and its course title, under topics_id and
        // topics_title. A null row is ignored.
        CoursesTopicsModel model=(CoursesTopicsModel) mAdapter.getData().get(position);
        if (null != model) {
            Intent intent = new Intent(getActivity(), TopicsDetailActivity.class);
            intent.putExtra("topics_id",model.getId());
            intent.putExtra("topics_title",model.getCourseTitle());
            startActivity(intent);
        }
    }
}
