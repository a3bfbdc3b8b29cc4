/*
 * Lists course comments page by page, with a dropdown that changes the server-side sort order. It
 * overrides BaseListActivity hooks: sendRequestData issues the comment request for the current
 * type and mCurrentPage, parseList turns the JSON into a CoursesCommentList, and getListAdapter
 * supplies the row adapter. Choosing a sort entry stores type 1, 2 or 3, resets to page 1 and
 * requests again, so type is state that every later page load reuses. Opening a comment requires a
 * logged-in user; otherwise the login screen opens instead.
 */
package com.velnora.teacher.app.module.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.courses.CoursesCommentList;
import com.velnora.teacher.app.model.courses.CoursesCommentModel;
import com.velnora.teacher.app.module.home.adapter.CoursesCommentAdapter;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.search.SearchCommentActivity;
import com.velnora.teacher.app.ui.UserLoginActivity;
import com.velnora.teacher.app.ui.widget.SortPopWindow;
import com.wbteam.mayi.base.BaseListActivity;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.base.model.ListEntity;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.ImageUtils;
import com.wbteam.mayi.utils.JsonParseUtils;
import com.wbteam.mayi.utils.NetUtils;

/**
 * 功能：课程评论页
 */
@ContentView(R.layout.activity_courses_comment)
public class CoursesCommentActivity extends BaseListActivity<CoursesCommentModel> implements View.OnClickListener {
    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.rl_sort_select)
    private RelativeLayout rl_sort_select;
    @ViewInject(R.id.tv_sort_select)
    private TextView tv_sort_select;
    @ViewInject(R.id.iv_arrow)
    private ImageView iv_arrow;
    @ViewInject(R.id.select_bottom_line)
    private View select_bottom_line;
    /**
     * Cover view shown while the sort popup is open and hidden again by the popup's dismiss
     * listener.
     */
    @ViewInject(R.id.rl_canver)
    private RelativeLayout rl_canver;
    /**
     * Built in initIntent. onClick calls showAsDropDown on it without a null check, so it must
     * exist before the sort bar is tapped.
     */
    private SortPopWindow popWindow = null;
    /**
     * Sort mode sent to getCommentList: 1 default, 2 newest, 3 popular, matching the labels set
     * when an entry is picked.
     */
    private int type = 1;

    @Override
    public void initIntent() {
        initSortPopupWindow();
    }

    /**
     * 初始化排序PopupWindow
     */
    private void initSortPopupWindow() {
        popWindow = new SortPopWindow(this);
        // 背景变暗恢复
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_arrow.setImageResource(R.drawable.small_arrow02);
                popWindow.backgroundAlpha(CoursesCommentActivity.this, 1f);
                rl_canver.setVisibility(View.GONE);
            }
        });

        // Highlights the entry matching the current type before the popup is first shown.
        popWindow.setItemColor(type);
        popWindow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on any other view skips the switch, then still closes the popup and
                // reloads with type unchanged.
                switch (view.getId()) {
                    case R.id.tv_sort_01:
                        type = 1;
                        popWindow.setItemColor(type);
                        tv_sort_select.setText("默认排序");
                        break;
                    case R.id.tv_sort_02:
                        type = 2;
                        popWindow.setItemColor(type);
                        tv_sort_select.setText("最新排序");
                        break;
                    case R.id.tv_sort_03:
                        type = 3;
                        popWindow.setItemColor(type);
                        tv_sort_select.setText("热门排序");
                        break;
                }
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                mErrorLayout.setErrorType(2);
                // Back to the first page so the new order starts from the top. The request becomes
                // getCommentList(type, 1, ...).
                mCurrentPage = 1;
                sendRequestData();
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                CoursesCommentActivity.this.finish();
            }
        });
        headerLayout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
            @Override
            public void onClick() {
                // The right header icon opens the comment search screen; the left one only closes
                // this screen.
                startActivity(new Intent(context, SearchCommentActivity.class));
            }
        });

        rl_sort_select.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sort_select:
                // The sort bar toggles the popup: a tap while it shows closes it, otherwise it
                // opens below select_bottom_line.
                if (popWindow != null && popWindow.isShowing()) {
                    iv_arrow.setImageResource(R.drawable.small_arrow02);
                    popWindow.dismiss();
                } else {
                    // The open state uses the same arrow drawable rotated by -180 degrees. It is
                    // decoded and rotated anew on each opening.
                    Bitmap bitmap = ImageUtils.getRotateBitmap(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.small_arrow02), -180.0f);
                    iv_arrow.setImageBitmap(bitmap);
                    popWindow.showAsDropDown(select_bottom_line);
                    rl_canver.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed either way: the first press only closes an open popup, a later press
        // finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (popWindow != null && popWindow.isShowing()) {
                iv_arrow.setImageResource(R.drawable.small_arrow02);
                popWindow.dismiss();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void sendRequestData() {
        // The base work runs first, then the request goes out with the sort type and page current
        // at this moment.
        super.sendRequestData();
        getCoursesCommentList(type, mCurrentPage);
    }

    @Override
    protected ListEntity<CoursesCommentModel> parseList(String result) throws Exception {
        return JsonParseUtils.fromJson(result, CoursesCommentList.class);
    }

    @Override
    protected ListBaseAdapter<CoursesCommentModel> getListAdapter() {
        return new CoursesCommentAdapter(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {
            // Positions at or past the loaded data are ignored: with 10 items, position 10 does
            // nothing.
            if (position < mAdapter.getData().size()) {
                if (AppContext.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(context, UserLoginActivity.class));
                } else {
                    CoursesCommentModel commentModel = mAdapter.getData().get(position);
                    if (commentModel != null) {
                        Intent intent = new Intent(context, ReciteVideoActivity.class);
                        // The comment's id travels under the extra key "id" to the video detail
                        // screen.
                        intent.putExtra("id", commentModel.getId());
                        startActivity(intent);//跳转到视频录播详情页
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能：获取评论全部课程列表
     * @param page
     */
    private void getCoursesCommentList(int type, int page) {
        // When offline, no request is made. executeOnLoadFinish ends the loading state and the
        // error layout is set to type 1.
        if (NetUtils.isConnected(context)) {
            QinshengApi.getCommentList(type, page, getPageSize(), mHandler);
        } else {
            executeOnLoadFinish();
            mErrorLayout.setErrorType(1);
        }
    }

    @Override
    public void onDestroy() {
        // Closes an open popup before the activity is torn down. popWindow is cleared only in that
        // case.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
        super.onDestroy();
    }
}
