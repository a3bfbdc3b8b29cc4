/*
 * Hosts three tab fragments in center_layout. It switches tabs in one transaction: every fragment
 * created so far is hidden, then the chosen one is added or shown. Each fragment is created on its
 * first selection and kept afterwards, so a hidden tab keeps its state. The second and third tabs
 * need stored user info; without it the login screen opens and the transaction is dropped without
 * a commit. The index field records the committed tab: it is saved across recreation, handed to
 * the tab widget on resume, and changed from outside by MainTabEvent posts on EventBus.
 */
package com.velnora.teacher.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.event.MainTabEvent;
import com.velnora.teacher.app.fragment.Index01Fragment;
import com.velnora.teacher.app.fragment.Index02Fragment;
import com.velnora.teacher.app.fragment.Index03Fragment;
import com.velnora.teacher.app.ui.widget.TabWidget;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.UpdateManager;
import com.wbteam.mayi.base.AppManager;

import de.greenrobot.event.EventBus;

/**
 * DESC：主页面
 */
public class MainActivity extends FragmentActivity implements TabWidget.OnTabSelectedListener {

    // Tab
    public static final int index_1 = 0;
    /**
     * Positions passed to onTabSelected; index_2 and index_3 are the tabs that require a logged-in
     * user.
     */
    public static final int index_2 = 1;
    public static final int index_3 = 2;

    /*** Views*/
    private TabWidget mTabWidget;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /*** Fragment*/
    private Index01Fragment index01Fragment;
    private Index02Fragment index02Fragment;
    private Index03Fragment index03Fragment;

    /**
     * Current tab; starts at index_1 and only changes when onTabSelected reaches its commit.
     */
    private int index = 0;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;// 退出时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        AppManager.getInstance().addActivity(this);
        UpdateManager.getUpdateManager().checkAppVersionInfo(this, false);
        EventBus.getDefault().register(this); // 注册EventBus事件
        initView();
    }

    private void initView() {
        this.mTabWidget = (TabWidget) findViewById(R.id.tab_widget);
        this.mTabWidget.setOnTabSelectedListener(this);
        this.fragmentManager = getSupportFragmentManager();
        this.onTabSelected(index);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the last committed tab to the widget, so after a logged-out tap on tab 2 or 3 the
        // widget is given the previous tab again on return from login.
        mTabWidget.setTabsDisplay(this, index);
    }

    @Override
    public void onTabSelected(int index) {
        transaction = fragmentManager.beginTransaction();
        // Hides are queued first so that only the chosen fragment is visible once the transaction
        // commits.
        hideFragments(transaction);
        switch (index) {
            case index_1:
                if (index01Fragment == null) {
                    index01Fragment = new Index01Fragment();
                    transaction.add(R.id.center_layout, index01Fragment, "indexfragment");
                } else {
                    transaction.show(index01Fragment);
                }
                break;
            case index_2:
                if (AppContext.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(this, UserLoginActivity.class));
                    // Returning here skips the commit, so the queued hides are discarded and the
                    // current fragment stays on screen with index unchanged.
                    return;
                }
                if (index02Fragment == null) {
                    index02Fragment = new Index02Fragment();
                    transaction.add(R.id.center_layout, index02Fragment);
                } else {
                    transaction.show(index02Fragment);
                }
                break;
            case index_3:
                if (AppContext.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(this, UserLoginActivity.class));
                    return;
                }
                if (index03Fragment == null) {
                    index03Fragment = new Index03Fragment();
                    transaction.add(R.id.center_layout, index03Fragment);
                } else {
                    transaction.show(index03Fragment);
                }
                break;
        }
        this.index = index;
        // commitAllowingStateLoss lets a selection go through even after state has been saved, at
        // the cost that such a change can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (index01Fragment != null) {
            transaction.hide(index01Fragment);
        }
        if (index02Fragment != null) {
            transaction.hide(index02Fragment);
        }
        if (index03Fragment != null) {
            transaction.hide(index03Fragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("index", index);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so initView has already shown tab 0; the restored
        // tab is selected again here, which also sets index.
        onTabSelected(savedInstanceState.getInt("index"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two back presses within 2000 ms exit. A press at 10000 ms shows the hint and stores
            // 10000, and a press at 11500 ms (gap 1500) finishes. A press at 12500 ms (gap 2500)
            // would show the hint again instead.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(this, getString(R.string.app_exit_hint));
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                AppManager.getInstance().appExit(this);
            }
            // The back key is consumed on both branches, so the default back handling never runs
            // for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * 接收EventBus总线传递的数据
     * 用于切换TabWidget
     */
    public void onEventMainThread(MainTabEvent event) {
        // Delivered on the main thread. Tags 0 to 2 all switch to event.getIndex(), and any other
        // tag is ignored. onTabSelected sets index, so it keeps its old value when that method
        // returns early for a logged-out user.
        switch (event.getTag()) {
            case 0:
                this.onTabSelected(event.getIndex());
                // The widget is given index rather than event.getIndex(), so a rejected switch
                // leaves it on the current tab.
                mTabWidget.setTabsDisplay(this, index);
                break;
            case 1:
                this.onTabSelected(event.getIndex());
                mTabWidget.setTabsDisplay(this, index);
                break;
            case 2:
                this.onTabSelected(event.getIndex());
                mTabWidget.setTabsDisplay(this, index);
                break;
        }
    }
}
