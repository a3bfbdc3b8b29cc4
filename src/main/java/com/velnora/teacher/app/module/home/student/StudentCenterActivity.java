/*
 * Shows another student's profile: a header with avatar, name, type label and follow and friend
 * counts, above two tabs listing that student's topic courses and commented courses. The student
 * id comes from the launching intent and is handed to both tab fragments and to the profile
 * request. Each onResume refetches the profile, refills the header and rebuilds the more-menu
 * dialog from the follow flag. The dialog's follow item sends a follow or unfollow request, and a
 * successful reply flips that flag locally. Scrolling the app bar fades the toolbar title and
 * gates pull-to-refresh in the tabs.
 */
package com.velnora.teacher.app.module.home.student;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.MySwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.comment.student.StudentInfoModel;
import com.velnora.teacher.app.ui.dialog.CenterQuickDialog;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.nineoldandroids.view.ViewHelper;
import com.wbteam.mayi.design.base.BaseAppCompatActivity;
import com.wbteam.mayi.design.base.SwipeRefreshViewControl;
import com.wbteam.mayi.design.utils.TDevice;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.StringUtils;

/**
 * 学生主页
 * 用于查看其他人的个人主页 student_id:学员ID
 */
public class StudentCenterActivity extends BaseAppCompatActivity implements AppBarLayout.OnOffsetChangedListener {
    private AppBarLayout mAppBar;
    private TextView mTvActionBarTitle;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private CircleImageView iv_avatar;
    private TextView tv_username, tv_company;
    private TextView tv_focus_num;
    private TextView tv_friends_num;
    /**
     * The id of the student this page shows, from its own intent.
     */
    private String student_id;// 学员的id
    /**
     * sendFocusRequest sets this just before sending, and the success callback reads it again to
     * decide which way the follow state flips.
     */
    private int action=1;//如果=1为关注，如果=2为取消关注
    /**
     * Stays null until the first profile reply with data arrives, so the more button shows nothing
     * before then.
     */
    private CenterQuickDialog dialog = null;//弹窗
    /**
     * The last parsed profile. Its followed flag, where 0 means not followed, is updated in place
     * after a successful follow or unfollow.
     */
    private StudentInfoModel userInfo = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_homepage;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        return R.layout.v2_actionbar_custom_user_center;
    }


    @Override
    protected void initActionBar(Toolbar toolbar) {
        super.initActionBar(toolbar);
        mTvActionBarTitle = (TextView) toolbar.findViewById(R.id.tv_actionbar_title);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        student_id = getIntent().getStringExtra("student_id");

        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        // Registers this activity so onOffsetChanged runs on every collapse or expand of the
        // header.
        mAppBar.addOnOffsetChangedListener(this);

        // Set Layout Height, 3 for 4, 4 for 3
        int paddingHeight = (int) (TDevice.getScreenWidth() * 3.0f / 4.0f);
        // On a screen 1080 pixels wide, the app bar becomes 810 pixels tall; the int cast
        // truncates the float product.
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, paddingHeight);
        mAppBar.setLayoutParams(lp);

        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_company = (TextView) findViewById(R.id.tv_company);

        tv_focus_num = (TextView) findViewById(R.id.tv_focus_num);
        tv_friends_num = (TextView) findViewById(R.id.tv_friends_num);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));
        // A limit of 2 covers both tabs, so switching tabs does not tear down the other list.
        mViewPager.setOffscreenPageLimit(2);
        // The adapter reads student_id when it creates its pages, which is why the id is assigned
        // at the top of init.
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTvActionBarTitle.setText("学员主页");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the counts and the follow flag after the user
        // returns from another screen, and it replaces the dialog each time.
        getUserInfo();
    }


    // 导航栏右边的更多按钮
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_center_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_more:
                // The dialog exists only after a profile load has succeeded, so before then this
                // item only falls through to the default handling.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // 弹窗初始化
    private void initDialog(int followed) {
        // Each profile load builds a fresh dialog that replaces the old one. A followed value of 0
        // shows the not-followed state, and any other value shows the followed state.
        dialog = new CenterQuickDialog(0,
                this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // 初始化显示和隐藏
        if (followed == 0) {
            dialog.setFocus(false);
        } else {
            dialog.setFocus(true);
        }

        // 设置弹窗内部点击监听
        dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the follow item sends a request, using the loaded profile's id. Every click
                // on any item dismisses the dialog.
                switch (v.getId()) {
                    case R.id.tv_user_focus:
                        sendFocusRequest(userInfo.getId());
                        dialog.dismiss();
                        break;
                }

                dialog.dismiss();

            }
        });


    }

    // 获取用户信息
    private void getUserInfo() {
        // Sends both the viewed student's id and the signed-in user's id, and the reply's followed
        // flag feeds initDialog. A failed request is ignored and leaves the header as it was.
        QinshengApi.getStudentHomePage(student_id, AppContext.getInstance().getUserInfo().getId(), new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult bizResult) {
                Logger.d("TAG","学员主页信息："+ JSON.toJSONString(bizResult));
                try {
                    // The data must be non-blank and must not be the text false in any letter
                    // case; otherwise a server-data error toast is shown. Exceptions from parsing
                    // or from filling views are printed and swallowed, so a bad reply leaves the
                    // header filled only as far as it got.
                    if (StringUtils.notBlank(bizResult.getData()) && !bizResult.getData().equalsIgnoreCase("false")) {
                        userInfo = JSON.parseObject(bizResult.getData(), StudentInfoModel.class);
                        if (userInfo != null) {
                            if (StringUtils.notBlank(userInfo.getPic())) {
                                // The avatar path from the reply is appended to a fixed host
                                // prefix. A blank path leaves the current image untouched.
                                Imageloader.getInstance(StudentCenterActivity.this)
                                        .DisplayImage("http://www.app-server.example" + userInfo.getPic(), iv_avatar);
                            }
                            tv_username.setText(userInfo.getUsername());
                            // Type 0 gets the ordinary-student label, and every other value gets
                            // the teacher-student label.
                            if (userInfo.getType() == 0) {
                                tv_company.setText("普通学员");
                            } else {
                                tv_company.setText("教师学员");
                            }
                            tv_focus_num.setText("关注 " + userInfo.getFocus());
                            tv_friends_num.setText("好友 " + userInfo.getFriends());

                            initDialog(userInfo.getFollowed());
                        }
                    } else {
                        ToastUtils.showToast(StudentCenterActivity.this, "服务器返回数据错误！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Alpha is the collapsed fraction of the header. An offset of 0 gives 0, so the title is
        // hidden while the header is fully open. With a scroll range of 400, an offset of -200
        // gives 0.5 and -400 gives 1.
        ViewHelper.setAlpha(mTvActionBarTitle, -verticalOffset * 1.0f / appBarLayout.getTotalScrollRange());

        // 只有AppBarLayout完全展开时才允许下拉刷新
        for (int k = 0; k < mPagerAdapter.getCount(); k++) {
            // If getItemAt gives null, instanceof is false and that page is skipped. Refresh is
            // enabled only at an offset of exactly 0, so it is off whenever the header is even
            // partly collapsed.
            Fragment fragment = mPagerAdapter.getItemAt(k);
            if (fragment instanceof SwipeRefreshViewControl) {
                MySwipeRefreshLayout view = ((SwipeRefreshViewControl) fragment).getSwipeRefreshView();
                if (view != null) {
                    view.setEnabled(verticalOffset == 0);
                }

            }
        }
    }

    // 发送关注请求
    private void sendFocusRequest(String id) {
        if (NetUtils.isConnected(this)) {
            if (userInfo != null) {
                // The direction comes from the current flag. When not followed (0), action 1 is
                // sent to follow; any other value sends 2 to unfollow, each with its own progress
                // message.
                if (userInfo.getFollowed() == 0) {
                    DialogUtil.showProgressDialogWithMessage(this, "正在关注");
                    action = 1;
                } else {
                    DialogUtil.showProgressDialogWithMessage(this, "正在取消关注");
                    action = 2;
                }
                // Sends the signed-in user's id and name and the target's id and name. The target
                // id comes from the dialog click, which passes userInfo's id.
                QinshengApi.addFocus(AppContext.getInstance().getUserInfo().getId(),
                        AppContext.getInstance().getUserInfo().getUsername(),
                        id, userInfo.getUsername(), action, new JsonResponseCallback<BizResult>() {
                            @Override
                            public void onSuccess(int statusCode, BizResult bizResult) {
                                Logger.e("TAG", "关注返回数据：" + JSON.toJSONString(bizResult));
                                // Local state flips only in this callback, and only when the reply's
                                // state is true.
                                if (bizResult == null || !bizResult.isState()) {
                                    ToastUtils.showToast(StudentCenterActivity.this, bizResult == null ? "失败！" : bizResult.getMessage());
                                } else if (action == 1) {
                                    dialog.setFocus(true);
                                    userInfo.setFollowed(1);
                                    ToastUtils.showToast(StudentCenterActivity.this, "关注成功！");
                                } else {
                                    dialog.setFocus(false);
                                    userInfo.setFollowed(0);
                                    ToastUtils.showToast(StudentCenterActivity.this, "取消关注！");
                                }
                                DialogUtil.dismiss();
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                // A failed request only closes the progress dialog; the follow
                                // flag and the dialog state stay as they were.
                                DialogUtil.dismiss();

                            }
                        });
            }
        } else {
            ToastUtils.showToast(this, "当前无网络连接");
        }

    }

    //view pager init
    class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // There are two tabs: position 0 is the topic list and 1 is the comment list. While
            // the count is 2, the default branch and the empty title are never reached.
            return 2;
        }

        @Override
        protected android.support.v4.app.Fragment createItem(int position) {
            Fragment f;
            // Each page takes the student id from the activity's field at the moment the page is
            // created.
            switch (position) {
                // 专题
                case 0:
                    f=new SpecialFragment(student_id);
                    break;
                // 点评
                case 1:
                    f = new CommentFragment(student_id);
                    break;
                default:
                    f = new Fragment();
                    break;
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = "专题课程";
                    break;
                case 1:
                    title = "点评课程";
                    break;
            }
            return title;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
