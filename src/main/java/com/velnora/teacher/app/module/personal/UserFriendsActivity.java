/*
 * Shows a paged list of the current user's fans, fetched through getMyFriendsList with the page
 * number and size the base list activity tracks. Responses are parsed into a FriendModelList and
 * drawn by UserFriendAdapter, the same adapter the following list uses. Tapping a row opens the
 * student center for type 0 and the teacher center for any other type. The title is set in
 * initIntent and the back handler in initListener.
 */
package com.velnora.teacher.app.module.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.personal.FriendModel;
import com.velnora.teacher.app.model.personal.FriendModelList;
import com.velnora.teacher.app.module.home.student.StudentCenterActivity;
import com.velnora.teacher.app.module.home.teacher.TeacherCenterActivity;
import com.velnora.teacher.app.module.personal.adapter.UserFriendAdapter;
import com.wbteam.mayi.base.BaseListActivity;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.JsonParseUtils;
import com.wbteam.mayi.utils.NetUtils;

/**
 * 个人中心--我的粉丝
 */
@ContentView(R.layout.activity_common_listview_line)
public class UserFriendsActivity extends BaseListActivity<FriendModel> {

    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;

    @Override
    public void initIntent() {
        // Only the title is set here; no intent extras are read.
        headerLayout.setMidText("我的粉丝");
    }

    @Override
    public void initListener() {
        super.initListener();

        // Added after the base listeners, so the back button closes the screen.
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void sendRequestData() {
        // The base sendRequestData runs first, then the current page is requested for the
        // logged-in user with mHandler as the response handler.
        super.sendRequestData();
        if (NetUtils.isConnected(context)) {
            QinshengApi.getMyFriendsList(AppContext.getInstance().getUserInfo().getId(), mCurrentPage, getPageSize(), mHandler);
        } else {
            // Offline, the load ends at once and the error layout shows the network-error type.
            executeOnLoadFinish();
            // 1 表示网络错误
            mErrorLayout.setErrorType(1);
        }
    }

    @Override
    protected ListEntity<FriendModel> parseList(String message)
            throws Exception {
        // The JSON body becomes a FriendModelList, passed to the base class as a ListEntity of
        // FriendModel.
        return JsonParseUtils.fromJson(message, FriendModelList.class);
    }

    @Override
    protected ListBaseAdapter<FriendModel> getListAdapter() {

        return new UserFriendAdapter(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        super.onItemClick(parent, view, position, id);
        try {
            // Taps at or past the data size are ignored.
            if (position < mAdapter.getData().size()) {
                final FriendModel model = mAdapter.getData().get(position);
                if (model != null) {
                    // Type 0 opens the student center with "student_id"; any other value opens the
                    // teacher center with "teacher_id".
                    if (model.getType() == 0) {
                        Intent intent = new Intent(context, StudentCenterActivity.class);
                        intent.putExtra("student_id",model.getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, TeacherCenterActivity.class);
                        intent.putExtra("teacher_id",model.getId());
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions during the tap are printed and swallowed.
            e.printStackTrace();
        }
    }

}
