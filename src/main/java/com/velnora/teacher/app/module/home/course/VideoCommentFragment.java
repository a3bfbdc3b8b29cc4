/*
 * Loads one item's review detail into a vertical RecyclerView, then loads a recommended course
 * list into the same adapter. initView reads the id and the current user and builds the adapter,
 * and initData needs that adapter before it sends the first request. The adapter's retry click
 * repeats the whole load. A parsed detail fills the adapter, starts the recommendation request and
 * posts a VideoReciteEvent with tag 3 that carries the model over EventBus. Each failure of the
 * detail request leaves the adapter in STATE_ERROR.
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
import com.velnora.teacher.app.model.home.course.VideoCommentModel;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.module.home.course.adapter.VideoCommentAdapter;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 点评
 */
public class VideoCommentFragment extends BaseFragmentV4 implements VideoCommentAdapter.OnSingleViewClickListener {

    //recycleView
    private RecyclerView mRecycleView = null;
    //adapter
    private VideoCommentAdapter mAdapter = null;
    //个人信息
    private UserInfo mUserInfo = null;
    /**
     * Id read from the arguments under BUNDLE_KEY_TYPE and sent with every detail request, retries
     * included.
     */
    private String id;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_recite, container, false);
    }

    @Override
    public void initView(View currentView) {
        // getArguments() is null when the fragment has no argument bundle, and this line then
        // throws.
        id = getArguments().getString("BUNDLE_KEY_TYPE");
        mUserInfo = AppContext.getInstance().getUserInfo();
        mRecycleView = (RecyclerView) currentView.findViewById(R.id.recycleView);
        mRecycleView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);
        // The fragment is passed as the listener, so the adapter's retry view calls back into
        // onSingleViewClick.
        mAdapter = new VideoCommentAdapter(getActivity(),this);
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
        // Reruns the whole load from the loading state: the detail first, then the recommended
        // list.
        sendRequest(id);
    }

    //获取用户点评详情列表
    private void sendRequest(String id){
        // Offline, no request is made and the adapter goes straight to the error state.
        if (NetUtils.isConnected(getActivity())) {
            mAdapter.setState(VideoCommentAdapter.STATE_LOADING);
            // The second argument is the id of the user cached from AppContext in initView.
            QinshengApi.getCommentDetail(id, mUserInfo.getId(), new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    if (body != null && body.isState()) {
                        VideoCommentModel commentModel = JSON.parseObject(body.getData(), VideoCommentModel.class);
                        if (commentModel!=null) {//点评详情不为空
                            // Recommendations are requested only from this branch, after a detail
                            // model has parsed.
                            getRecommendList();//获取推荐列表
                            fillUI(commentModel);
                            // Writes the parsed model back out as JSON at error level under the
                            // tag TAG.
                            Logger.e("TAG","==========>"+JSON.toJSONString(commentModel));
                            VideoReciteEvent event = new VideoReciteEvent();
                            event.setTag(3);
                            event.setCommentModel(commentModel);
                            EventBus.getDefault().post(event);
                        }else{
                            mAdapter.setState(VideoCommentAdapter.STATE_ERROR);
                        }
                    }else{
                        mAdapter.setState(VideoCommentAdapter.STATE_ERROR);
                    }

                }

                @Override
                public void onFailure(String errorMsg) {
                    mAdapter.setState(VideoCommentAdapter.STATE_ERROR);
                }
            });

        }else{
            mAdapter.setState(VideoCommentAdapter.STATE_ERROR);
        }
    }

    //获取推荐课程列表
    private void getRecommendList(){
        // Exceptions thrown while checking connectivity or issuing the request are printed and
        // swallowed here, so they don't reach the detail callback that called this method.
        try{
            if(NetUtils.isConnected(getActivity())) {
                QinshengApi.getNewComment(new JsonResponseCallback<BizResult>() {
                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        if (body != null && body.isState()) {
                            List<CoursesCommentModel> courseList = JSON.parseArray(body.getData(), CoursesCommentModel.class);
                            // A null parse result is ignored and leaves the adapter in the state
                            // the detail request set.
                            if (courseList != null) {
                                mAdapter.setRecommendList(courseList);
                                mAdapter.setState(VideoCommentAdapter.STATE_INFO);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failed recommendation load only shows a toast and doesn't change the
                        // adapter state set by fillUI.
                        ToastUtils.showToast(getActivity(), "加载相关推荐失败！");
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //给UI赋值
    private void fillUI(VideoCommentModel commentModel){
        // Stores the model in the adapter before setting STATE_INFO, the same state the
        // recommendation callback sets.
        mAdapter.setCommentModel(commentModel);
        mAdapter.setState(VideoCommentAdapter.STATE_INFO);
    }

}
