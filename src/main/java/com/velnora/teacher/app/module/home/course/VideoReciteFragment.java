/*
 * Loads a VideoReciteModel for the id in its arguments into a vertical RecyclerView, then loads a
 * recommended course list into the same adapter. initView caches the user and the id and builds
 * the adapter before initData sends the first request, and the adapter's retry click repeats it. A
 * parsed detail fills the adapter, starts the recommendation request and posts a VideoReciteEvent
 * with tag 1 that carries the model over EventBus. Unlike VideoCommentFragment, this class treats
 * a response whose data is the literal text false as a failure, and its recommendation call has no
 * exception guard.
 */
package com.velnora.teacher.app.module.home.course;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.event.VideoReciteEvent;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.courses.CoursesCommentModel;
import com.velnora.teacher.app.model.home.course.VideoReciteModel;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.module.home.course.adapter.VideoReciteAdapter;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 应用信息
 */
public class VideoReciteFragment extends BaseFragmentV4 implements VideoReciteAdapter.OnSingleViewClickListener {

    //recycleView
    private RecyclerView mRecycleView = null;
    //adapter
    private VideoReciteAdapter mAdapter = null;
    //个人信息
    private UserInfo mUserInfo = null;
    //ID
    private String id;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_recite, container, false);
    }

    @Override
    public void initView(View currentView) {
        mUserInfo = AppContext.getInstance().getUserInfo();
        // A missing argument bundle makes getArguments() null, and this line then throws; both the
        // user and the id must be set before initData's request uses them.
        id = getArguments().getString("BUNDLE_KEY_TYPE");
        mRecycleView = (RecyclerView) currentView.findViewById(R.id.recycleView);
        mRecycleView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);
        // Passing this as the listener sends the adapter's retry click to onSingleViewClick.
        mAdapter = new VideoReciteAdapter(getActivity(),this);
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        sendRequest(id);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onSingleViewClick(View v) {
        sendRequest(id);
    }

    //获取用户应用详情列表
    private void sendRequest(String id){
        // Without a connection no call is made, and the error state is shown at once.
        if (NetUtils.isConnected(getActivity())) {
            mAdapter.setState(VideoReciteAdapter.STATE_LOADING);
            QinshengApi.getApplyDetail(id, mUserInfo.getId(), new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    // Three conditions must hold: a body, a true state flag, and data other than
                    // the text false. If any one fails, the adapter is set to STATE_ERROR.
                    if (body != null && body.isState()&&!body.getData().equals("false")) {
                        VideoReciteModel reciteModel = JSON.parseObject(body.getData(), VideoReciteModel.class);
                        if (reciteModel!=null) {//应用详情不为空
                            // Recommendations are requested only here, once a detail model has
                            // parsed; this path and the recommendation callback both end by
                            // setting STATE_INFO.
                            getRecommendList();//获取推荐列表
                            fillUI(reciteModel);
                            VideoReciteEvent event = new VideoReciteEvent();
                            // Subscribers receive tag 1 with the recite model set on the event.
                            event.setTag(1);
                            event.setReciteModel(reciteModel);
                            EventBus.getDefault().post(event);
                        } else {
                            mAdapter.setState(VideoReciteAdapter.STATE_ERROR);
                        }
                    } else {
                        mAdapter.setState(VideoReciteAdapter.STATE_ERROR);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    mAdapter.setState(VideoReciteAdapter.STATE_ERROR);
                }
            });

        }else{
            mAdapter.setState(VideoReciteAdapter.STATE_ERROR);
        }
    }

    //获取推荐课程列表
    private void getRecommendList(){
        if(NetUtils.isConnected(getActivity())) {
            QinshengApi.getNewComment(new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    // Uses the same data check as the detail request; a rejected response or a
                    // null list leaves the adapter state unchanged.
                    if (body != null && body.isState()&&!body.getData().equals("false")) {
                        List<CoursesCommentModel> courseList = JSON.parseArray(body.getData(), CoursesCommentModel.class);
                        if (courseList != null) {
                            mAdapter.setRecommendList(courseList);
                            mAdapter.setState(VideoReciteAdapter.STATE_INFO);
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    // A toast is the only report of this failure, and the adapter state is left as
                    // it is.
                    ToastUtils.showToast(getActivity(), "加载相关推荐失败！");
                }
            });
        }
    }

    //给UI赋值
    private void fillUI(VideoReciteModel reciteModel){
        // Hands the model to the adapter before setting STATE_INFO.
        mAdapter.setReciteModel(reciteModel);
        mAdapter.setState(VideoReciteAdapter.STATE_INFO);
    }

}
