/*
 * Shows one teacher's profile: a collapsing header with avatar, name, company, video count and fan
 * count sits above three tabbed pages, and every page is built from the teacher id read from the
 * launching intent. Nothing here requests the details. The header is filled, and the "more" dialog
 * is built, only when a TeacherInfoEvent with tag 1 reaches onEventMainThread. Until then the menu
 * button does nothing. The dialog offers sharing and following, and following sends an add-focus
 * request whose action is chosen from the model's followed flag. Scrolling the app bar fades the
 * toolbar title and turns pull-to-refresh on the pages on or off.
 */
package com.velnora.teacher.app.module.home.teacher;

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
import com.velnora.teacher.app.event.TeacherInfoEvent;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.comment.teacher.TeacherDetailModel;
import com.velnora.teacher.app.ui.dialog.CenterQuickDialog;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ShareUtils;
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

import de.greenrobot.event.EventBus;

/**
 * 授课老师详情
 */
public class TeacherCenterActivity extends BaseAppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Set in init from the "teacher_id" intent extra and handed to each page fragment when
     * MyPagerAdapter creates it, so it must be assigned before setAdapter runs.
     */
    public static String teacher_id;
    private Imageloader mImageloader;// 图片加载器
    /**
     * Stays null until the first tag-1 event that carries a model, and each such event replaces it
     * with a freshly built dialog.
     */
    private CenterQuickDialog dialog = null;
    /**
     * Latest model from the event; the dialog's click handler and sendFocusRequest both read it,
     * and the request callback writes its followed flag back.
     */
    private TeacherDetailModel detailModel = null;

    private AppBarLayout mAppBar;
    private CircleImageView iv_avatar;// 普通：用户头像
    private TextView tv_username;// 普通：用户姓名
    private TextView tv_company;// //用户简单介绍
    private TextView tv_video_num;// 视屏数量
    private TextView tv_fans_num;// 粉丝数量
    private TabLayout mTabLayout;// 导航栏目
    private ViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;
    private TextView mTvActionBarTitle;
    /**
     * 1 sends follow and 2 sends unfollow; the request callback reads this field rather than a
     * copy, so it sees the action set most recently.
     */
    private int action = 1;// 动作：关注 or 取消关注

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_homepage;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getActionBarCustomView() {
        // 自定义actionbar
        return R.layout.v2_actionbar_custom_user_center;
    }

    @Override
    protected void initActionBar(Toolbar actionBar) {
        super.initActionBar(actionBar);
        // Kept so init can set the title text and onOffsetChanged can fade it.
        mTvActionBarTitle = (TextView) actionBar.findViewById(R.id.tv_actionbar_title);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mImageloader = Imageloader.getInstance(this);
        // Registration lets EventBus deliver TeacherInfoEvent to onEventMainThread; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);

        teacher_id = getIntent().getStringExtra("teacher_id");

        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        mAppBar.addOnOffsetChangedListener(this);

        // The header is a 4:3 box sized from the screen width: on a screen 1080 pixels wide the
        // app bar becomes 810 pixels tall, and the cast truncates any fraction.
        int height = (int) (TDevice.getScreenWidth() * 3.0f / 4.0f);
        CoordinatorLayout.LayoutParams lp =
                new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, height);

        mAppBar.setLayoutParams(lp);
        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_video_num = (TextView) findViewById(R.id.tv_video_num);
        tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));

        // With three pages and a limit of 3, each page stays alive once created, so switching tabs
        // doesn't rebuild it.
        mViewPager.setOffscreenPageLimit(3);
        mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // The tabs take their labels from the adapter's getPageTitle, so this call must come after
        // setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);

        mTvActionBarTitle.setText("名师详情");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_center_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_more:// 更多
                // The dialog exists only after teacher details have arrived; before that a tap on
                // "more" is ignored.
                if (dialog != null) {
                    dialog.show();
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * EventBus calls this on the main thread for each posted TeacherInfoEvent. Only tag 1 is
     * handled, and a null model leaves the header and dialog untouched.
     */
    public void onEventMainThread(TeacherInfoEvent event) {
        switch (event.getTag()) {
            case 1:
                detailModel = event.getDetailModel();

                if (detailModel != null) {
                    if (StringUtils.notBlank(detailModel.getPic())) {
                        // Only a non-blank picture path is loaded, appended to a fixed host; a
                        // blank one leaves the avatar as it is.
                        mImageloader.DisplayImage("http://www.lessons.example" + detailModel.getPic(), iv_avatar);
                    }
                    tv_username.setText(detailModel.getUsername());
                    tv_company.setText(detailModel.getCompany());
                    tv_video_num.setText("视频 " + detailModel.getVideo());
                    tv_fans_num.setText("粉丝 " + detailModel.getFans());

                    // Rebuilt on each event so the dialog's follow state and visible items match
                    // the newest model.
                    initDialog();
                }
                break;

            default:
                break;
        }
    }

    private void initDialog() {
        dialog = new CenterQuickDialog(1, this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Any nonzero followed value counts as already followed.
        if (detailModel.getFollowed() == 0) {// 未关注
            dialog.setFocus(false);
        } else {
            dialog.setFocus(true);
        }
        // 如果名字相同就代表是老师本人
        if (detailModel.getUsername().equalsIgnoreCase(AppContext.getInstance().getUserInfo().getUsername())) {
            dialog.setInVisibleFocusItem();// 隐藏关注选项
        }

        dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg) {
                switch (arg.getId()) {
                    case R.id.tv_user_share:// 分享
                        String title = detailModel.getUsername() + "老师在线为你点评";
                        String message = "邀约名师，体验一对一在线点评教学";
                        String link =
                                ShareUtils.getShareUrl(detailModel.getId(), AppContext.getInstance().getUserInfo().getId(), 0);
                        String image = "http://www.images.example/share/icon206.png";

                        ShareUtils.showShare(TeacherCenterActivity.this, image, title, message, link);
                        dialog.dismiss();
                        break;
                    case R.id.tv_user_focus:// 关注or取消关注
                        // The dialog closes as soon as the request starts; the outcome is reported
                        // through the progress dialog and a toast.
                        sendFocusRequest(detailModel.getId());
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 发送关注请求
     * 
     */
    private void sendFocusRequest(String fid) {
        // 网络连接
        if (NetUtils.isConnected(TeacherCenterActivity.this)) {
            // 已获取老师详情时才发送请求
            if (detailModel != null) {
                // Followed flag 0 sends action 1 under a "following" progress message; any other
                // value sends action 2 under an "unfollowing" one.
                if (detailModel.getFollowed() == 0) {// 未关注
                    DialogUtil.showProgressDialogWithMessage(TeacherCenterActivity.this, "正在关注");
                    action = 1;
                } else {
                    DialogUtil.showProgressDialogWithMessage(TeacherCenterActivity.this, "正在取消关注");
                    action = 2;
                }

                // Sends the current user's id and name, the target id fid, the teacher's name and
                // the action. When no detail is loaded, nothing is sent and no message appears.
                QinshengApi.addFocus(AppContext.getInstance().getUserInfo().getId(), AppContext.getInstance().getUserInfo()
                        .getUsername(), fid, detailModel.getUsername(), action, new JsonResponseCallback<BizResult>() {

                    @Override
                    public void onSuccess(int statusCode, BizResult body) {
                        Logger.e("TAG", "关注返回数据：" + JSON.toJSONString(body));

                        // When the reply's state is true the local flag and the dialog state are
                        // flipped, so the next tap sends the opposite action without reloading the
                        // detail.
                        if (body == null || !body.isState()) {
                            // A null body or a false state leaves the flag and dialog unchanged
                            // and shows the server message, or a generic failure text when the
                            // body is null.
                            ToastUtils.showToast(TeacherCenterActivity.this, body == null ? "失败！" : body.getMessage());
                        } else if (action == 1) {
                            dialog.setFocus(true);
                            detailModel.setFollowed(1);
                            ToastUtils.showToast(TeacherCenterActivity.this, "关注成功！");
                        } else {
                            dialog.setFocus(false);
                            detailModel.setFollowed(0);
                            ToastUtils.showToast(TeacherCenterActivity.this, "取消关注！");
                        }
                        // The progress dialog closes on every success path, including a reply
                        // whose state is false.
                        DialogUtil.dismiss();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On a transport failure only the progress dialog closes: no toast is
                        // shown and the followed flag keeps its old value.
                        DialogUtil.dismiss();
                    }
                });
            }
        }
        // 网络没有链接
        else {
            ToastUtils.showToast(TeacherCenterActivity.this, "当前无网络连接");
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when expanded down to minus the total scroll range when
        // collapsed, so alpha rises from 0 to 1. For example, with a range of 600 and an offset of
        // -300 the title is at 0.5.
        ViewHelper.setAlpha(mTvActionBarTitle, -verticalOffset * 1.0f / appBarLayout.getTotalScrollRange());

        // A null returned by getItemAt fails the instanceof check, so pages that aren't cached are
        // skipped.
        for (int k = 0; k < mPagerAdapter.getCount(); k++) {
            Fragment fragment = mPagerAdapter.getItemAt(k);

            if (fragment instanceof SwipeRefreshViewControl) {
                MySwipeRefreshLayout view = ((SwipeRefreshViewControl) fragment).getSwipeRefreshView();
                if (view != null) {
                    // Pull-to-refresh is enabled only when the offset is exactly 0, that is, when
                    // the header is fully expanded.
                    view.setEnabled(verticalOffset == 0);
                }
            }
        }
    }

    /**
     * Three fixed pages chosen by position: teacher introduction, topic courses and review
     * courses.
     */
    class MyPagerAdapter extends CacheFragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";

            switch (position) {
                case 0:// 名师介绍
                    title = "名师介绍";
                    break;
                case 1:// 专题课程
                    title = "专题课程";
                    break;
                case 2:// 点评课程
                    title = "点评课程";
                    break;

                default:
                    break;
            }

            return title;
        }

        @Override
        protected Fragment createItem(int i) {
            Fragment fragment;

            switch (i) {
                case 0:
                    // Pages 1 and 2 share CourseFragment and differ only in the type argument, 0
                    // or 1.
                    fragment = new IntroduceFragment(teacher_id);
                    break;
                case 1:// 专题课程
                    fragment = new CourseFragment(teacher_id, 0);
                    break;
                case 2:// 点评课程
                    fragment = new CourseFragment(teacher_id, 1);
                    break;
                default:
                    // Never reached while getCount returns 3.
                    fragment = new Fragment();
                    break;
            }

            return fragment;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no further event is delivered to this activity once it is
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
