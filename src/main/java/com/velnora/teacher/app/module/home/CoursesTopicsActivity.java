/*
 * Lists course topics page by page, with a dropdown that chooses the sort order sent to the
 * server. It overrides BaseListActivity hooks: sendRequestData calls the topics request with the
 * current type and mCurrentPage, parseList decodes JSON into a CoursesTopicsList, and
 * getListAdapter provides the row adapter. Picking a sort entry sets type to 1, 2 or 3, goes back
 * to page 1 and reloads, so every later page uses the chosen order. Opening a topic needs a
 * logged-in user and passes its id and title to the detail screen.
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
import com.velnora.teacher.app.model.courses.CoursesTopicsList;
import com.velnora.teacher.app.model.courses.CoursesTopicsModel;
import com.velnora.teacher.app.module.home.adapter.CoursesTopicsAdapter;
import com.velnora.teacher.app.module.home.topics.TopicsDetailActivity;
import com.velnora.teacher.app.module.search.SearchTopicsActivity;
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
 * 功能：课程话题页
 */
@ContentView(R.layout.activity_courses_topics)
public class CoursesTopicsActivity extends BaseListActivity<CoursesTopicsModel> implements View.OnClickListener {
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
     * Overlay made visible when the sort popup opens and hidden by the popup's dismiss listener.
     */
    @ViewInject(R.id.rl_canver)
    private RelativeLayout rl_canver;
    /**
     * Created in initIntent. onClick's opening branch uses it without a null check, so it has to
     * exist before the sort bar can be tapped.
     */
    private SortPopWindow popWindow = null;
    /**
     * Sort mode passed to getTopicsList: 1 default, 2 newest, 3 popular, as the labels in the
     * option listener show.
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
                popWindow.backgroundAlpha(CoursesTopicsActivity.this, 1f);
                rl_canver.setVisibility(View.GONE);
            }
        });

        // Marks the entry for the current type before the popup is shown for the first time.
        popWindow.setItemColor(type);
        popWindow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Views other than the three options skip the switch, but the popup still closes
                // and the list reloads with the old type.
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
                // Restarts from page 1 because the new order invalidates earlier pages. The next
                // call is getTopicsList(type, 1, ...).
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
                CoursesTopicsActivity.this.finish();
            }
        });
        headerLayout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
            @Override
            public void onClick() {
                // The right header icon opens topic search; the left icon just finishes this
                // screen.
                startActivity(new Intent(context, SearchTopicsActivity.class));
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
                // Each tap on the sort bar flips the popup: close if showing, else open it
                // anchored below select_bottom_line.
                if (popWindow != null && popWindow.isShowing()) {
                    iv_arrow.setImageResource(R.drawable.small_arrow02);
                    popWindow.dismiss();
                } else {
                    // The open arrow is the same drawable rotated by -180 degrees, decoded and
                    // rotated again every time the popup opens.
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
        // Back is always consumed: it first closes a showing popup, and only a press with no popup
        // finishes the screen.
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
        // The base request work comes first; the topics request then uses the type and page held
        // at this moment.
        super.sendRequestData();
        getCoursesTopicsList(type, mCurrentPage);
    }

    @Override
    protected ListEntity<CoursesTopicsModel> parseList(String result) throws Exception {
        return JsonParseUtils.fromJson(result, CoursesTopicsList.class);
    }

    @Override
    protected ListBaseAdapter<CoursesTopicsModel> getListAdapter() {
        return new CoursesTopicsAdapter(context);
    }

    /**
     * 功能：获取全部的话题列表
     * @param page
     */
    private void getCoursesTopicsList(int type, int page) {
        if (NetUtils.isConnected(context)) {
            // The page size comes from getPageSize, so each page request asks for that many
            // topics.
            QinshengApi.getTopicsList(type, page, getPageSize(), mHandler);
        } else {
            // No connection means no request: loading is ended and the error layout switches to
            // type 1.
            executeOnLoadFinish();
            mErrorLayout.setErrorType(1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        try {
            // Taps on positions at or beyond the loaded data are ignored; with 8 topics, position
            // 8 does nothing.
            if (position < mAdapter.getData().size()) {
                if (AppContext.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(context, UserLoginActivity.class));
                } else {
                    CoursesTopicsModel topicsModel = mAdapter.getData().get(position);
                    if (topicsModel != null) {
                        Intent intent = new Intent(context, TopicsDetailActivity.class);
                        // The detail screen receives the topic's id as "topics_id" and its course
                        // title as "topics_title".
                        intent.putExtra("topics_id", topicsModel.getId());
                        intent.putExtra("topics_title", topicsModel.getCourseTitle());
                        startActivity(intent);//跳转到话题详情页
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-open popup before teardown; popWindow is set to null only when it was
        // showing.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
        super.onDestroy();
    }
}
