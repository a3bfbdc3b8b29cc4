/*
 * Shows the splash layout for two seconds, then opens the main screen if stored user info exists
 * or the login screen otherwise, and finishes itself. Meanwhile, when the network is up, it
 * requests the license from the PaaS App held by the application object and only logs the reply;
 * the redirect does not wait for it.
 */
package com.velnora.teacher.app.ui;

import android.content.Intent;
import android.os.Handler;

import cn.primecloud.paas.App;
import cn.primecloud.paas.IPaasApplication;
import cn.primecloud.paas.JsonDataListener;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.StringUtils;

import org.json.JSONObject;

/**
 * DESC：启动页面
 */
@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {

    private App mApp;
    private Handler mHandler = null;

    @Override
    public void initIntent() {
        mHandler = new Handler();
    }

    @Override
    public void initListener() {
        // mHandler is created in initIntent, so initIntent must run before this hook or
        // postDelayed would hit null.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppContext.getInstance().getUserInfo() != null) {
                    startActivity(new Intent(context, MainActivity.class));
                } else {
                    startActivity(new Intent(context, UserLoginActivity.class));
                }
                SplashActivity.this.finish();
            }
        }, 2 * 1000);
    }

    @Override
    public void initData() {
        if (NetUtils.isConnected(context)) {
            // The cast requires the Application class to implement IPaasApplication.
            mApp = ((IPaasApplication) getApplication()).GetApp();
            mApp.License(new JsonDataListener() {
                @Override
                public void onReceiveData(JSONObject json) {
                    if (json != null && StringUtils.notBlank(json.toString())) {
                        Logger.e("TAG", "初始化Pass信息：" + json.toString());
                    }
                }
            });
        } else {
            ToastUtils.showToast(context, "当前无网络连接");
        }
    }

}
