package com.velnora.teacher.app.module.home.teacher;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.event.TeacherInfoEvent;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.comment.teacher.TeacherDetailModel;
import com.velnora.teacher.app.module.home.teacher.adapter.TeacherIntroduceAdapter;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.utils.NetUtils;

import de.greenrobot.event.EventBus;

/**
 * Acts as the retry listener for its adapter: a single-view click from the adapter reissues the
 * same request.
 */
public class IntroduceFragment extends BaseFragmentV4 implements TeacherIntroduceAdapter.OnSingleViewClickListener {

    private String teacher_id;
    private RecyclerView mRecycleView;
    private TeacherIntroduceAdapter mAdapter;

    public IntroduceFragment(){

    }

    /**
     * teacher_id goes into the arguments bundle, so a fragment recreated through the no-arg
     * constructor requests with the same id.
     */
    public IntroduceFragment(String teacher_id){
        Bundle args = new Bundle();
        args.putString("teacher_id", teacher_id);
        setArguments(args);
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topics_detail, container, false);
    }

    @Override
    public void initView(View currentView) {
        // Read here because sendRequest, called from initData and on retry, depends on this field.
        teacher_id = getArguments().getString("teacher_id");
        mRecycleView = (RecyclerView) currentView.findViewById(R.id.recycleView);
        // Declares that item changes never resize the RecyclerView itself, which lets it skip a
        // relayout.
        mRecycleView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);
        // Passing this fragment as the listener routes the adapter's single-view clicks to
        // onSingleViewClick.
        mAdapter = new TeacherIntroduceAdapter(getActivity(), this);
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        sendRequest(teacher_id);
    }

    @Override
    public void initListener() {

    }

    private void sendRequest(String id){
        // Without a connection, no request is made and the adapter goes straight to its error
        // state.
        if(NetUtils.isConnected(getActivity())){
            // 2: loading
            mAdapter.setState(TeacherIntroduceAdapter.STATE_LOADING);

            // Sends the viewed teacher's id together with the logged-in user's id from AppContext.
            QinshengApi.getTeacherHomePage(id, AppContext.getInstance().getUserInfo().getId(), new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    // isState() reports success; otherwise, and also when the body is null, the
                    // error state is shown.
                    if(body != null && body.isState()){
                        // getData() holds JSON text that fastjson maps onto TeacherDetailModel,
                        // and a null result counts as an error.
                        final TeacherDetailModel detailModel = JSON.parseObject(body.getData(), TeacherDetailModel.class);
                        if(detailModel != null){
                            // The list is filled before the event is posted, so this screen
                            // updates first.
                            fillUI(detailModel);

                            //发送数据刷新
                            TeacherInfoEvent event = new TeacherInfoEvent();
                            // Subscribers to TeacherInfoEvent receive the same model object,
                            // tagged with 1.
                            event.setTag(1);
                            event.setDetailModel(detailModel);
                            EventBus.getDefault().post(event);

                        }else{
                            mAdapter.setState(TeacherIntroduceAdapter.STATE_ERROR);
                        }
                    }else{
                        mAdapter.setState(TeacherIntroduceAdapter.STATE_ERROR);
                    }

                }

                @Override
                public void onFailure(String errorMsg) {
                    // Transport failures end in the same error state, so the retry click works for
                    // every failure path.
                    mAdapter.setState(TeacherIntroduceAdapter.STATE_ERROR);
                }
            });
        }else{
            // 1: error
            mAdapter.setState(TeacherIntroduceAdapter.STATE_ERROR);
        }
    }

    private void fillUI(final TeacherDetailModel detailModel) {
        // The model is set before the state change, so the info state already has data to render.
        mAdapter.setDetailModel(detailModel);
        mAdapter.setState(TeacherIntroduceAdapter.STATE_INFO);
    }

    @Override
    public void onSingleViewClick(View v) {
        // Each click starts a new request and sets the loading state again, even if an earlier
        // request is still pending.
        sendRequest(teacher_id);
    }
}
