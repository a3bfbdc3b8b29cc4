/*
 * Lists a teacher's courses page by page on top of the base recycler fragment. sendRequestData
 * asks the API for the current page of the given type and teacher, and the reply comes back
 * through mHandler. parseList turns the JSON into a TeacherCourseModelList, and a
 * TeacherCourseAdapter built with the same type shows the rows. The type also decides which screen
 * an item click opens. teacher_id and type stay unset until onCreate copies them from the
 * arguments.
 */
package com.velnora.teacher.app.module.home.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.view.View;

import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.comment.teacher.TeacherCourseModel;
import com.velnora.teacher.app.model.comment.teacher.TeacherCourseModelList;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.teacher.adapter.TeacherCourseAdapter;
import com.velnora.teacher.app.module.home.topics.TopicsDetailActivity;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.design.base.BaseRecycleViewFragment;
import com.wbteam.mayi.design.base.RecycleBaseAdapter;
import com.wbteam.mayi.design.base.SwipeRefreshViewControl;
import com.wbteam.mayi.utils.JsonParseUtils;

public class CourseFragment extends BaseRecycleViewFragment<TeacherCourseModel> implements SwipeRefreshViewControl {

    private String teacher_id;
    private int type;	//0: topics detail  1: recite video

    /**
     * Used when the fragment is rebuilt; teacher_id and type come back from the arguments.
     */
    public CourseFragment() {

    }

    /**
     * The values go into the fragment's arguments bundle, so they are restored after recreation.
     */
    public CourseFragment(String teacher_id, int type) {
        Bundle args = new Bundle();
        args.putString("teacher_id", teacher_id);
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to have been set. The no-arg constructor sets none, so getArguments()
        // would return null here unless a caller supplied them.
        teacher_id = getArguments().getString("teacher_id");
        type = getArguments().getInt("type");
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
        // mCurrentPage and getPageSize come from the base fragment, and the response is delivered
        // to mHandler for parseList to decode.
        QinshengApi.getTeacherCourse(type, teacher_id, mCurrentPage, getPageSize(), mHandler);
    }

    @Override
    protected ListEntity<TeacherCourseModel> parseList(String message) throws Exception {
        // The JSON must match TeacherCourseModelList, which serves as the ListEntity the base
        // class consumes.
        return JsonParseUtils.fromJson(message, TeacherCourseModelList.class);
    }

    @Override
    protected RecycleBaseAdapter getListAdapter() {
        // The adapter gets the same type as the request, so rows and data agree on which kind of
        // course is shown.
        return new TeacherCourseAdapter(getActivity(), type);
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // getItem can return null, for example for a position with no model, and the check below
        // then ignores the click.
        TeacherCourseModel courseModel = (TeacherCourseModel) mAdapter.getItem(position);
        if(courseModel != null){
            // Type 0 opens the topic detail screen and type 1 opens the recite video screen; any
            // other value leaves the click without effect.
            switch (type) {
                case 0:
                    Intent intent = new Intent(getActivity(), TopicsDetailActivity.class);
                    // The topic screen receives both the id and the title, but the video screen
                    // below receives only the id under a different key.
                    intent.putExtra("topics_id", courseModel.getId());
                    intent.putExtra("topics_title", courseModel.getCourseTitle());
                    startActivity(intent);
                    break;

                case 1:
                    Intent intent2 = new Intent(getActivity(), ReciteVideoActivity.class);
                    intent2.putExtra("id", courseModel.getId());
                    startActivity(intent2);
                    break;

                default:
                    break;
            }
        }
    }

}
