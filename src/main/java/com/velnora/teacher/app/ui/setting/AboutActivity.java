/*
 * Runs the about screen. It reads the installed version name from the package manager and shows
 * it. Three rows open fixed web pages in JumpWebView, each with a title and a "contact" extra, and
 * the fourth row starts an update check. curVersionName carries the result of getCurrentVersion to
 * initData, so the label is filled only if the lookup has already run and succeeded. The update
 * check shows a progress dialog when a network is connected and a toast otherwise.
 */
package com.velnora.teacher.app.ui.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.module.webView.JumpWebView;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.UpdateManager;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.NetUtils;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.header_layout)
    private HeaderLayout headerLayout;

	@ViewInject(R.id.item_menu_01)
	private RelativeLayout item_menu_01;
	@ViewInject(R.id.item_menu_02)
	private RelativeLayout item_menu_02;
	@ViewInject(R.id.item_menu_03)
	private RelativeLayout item_menu_03;
    @ViewInject(R.id.item_menu_04)
    private RelativeLayout item_menu_04;

    @ViewInject(R.id.tv_show_version)
    private TextView tv_show_version;
    
    /**
     * Stays empty until getCurrentVersion succeeds, and initData takes empty to mean the label is
     * left alone.
     */
    private String curVersionName = "";
	
	@Override
	public void initIntent() {
        getCurrentVersion();
	}

	@Override
	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				AboutActivity.this.finish();
			}
		});
	}

	@Override
	public void initData() {
        // Skipped when the lookup failed or has not run yet, so the label keeps the text from the
        // layout.
        if(!TextUtils.isEmpty(curVersionName)){
            tv_show_version.setText(curVersionName);
        }
	}

	@OnClick({R.id.item_menu_01, R.id.item_menu_02,
	R.id.item_menu_03, R.id.item_menu_04})
	@Override
	public void onClick(View v) {
		// One intent is built for every row, but only the three web rows fill it and start it; the
		// fourth row never uses it.
		Intent intent = new Intent(context,JumpWebView.class);
		switch (v.getId()) {
		case R.id.item_menu_01:
			intent.putExtra("title",getString(R.string.setting_about_menu_01));
			// The page address goes in the "contact" extra and the screen title in the "title"
			// extra.
			intent.putExtra("contact","http://www.music-school.example/app/wenti.html");
			startActivity(intent);
			break;
		case R.id.item_menu_02:
			intent.putExtra("title",getString(R.string.setting_about_menu_02));
			intent.putExtra("contact","http://www.music-school.example/about/fwxy.html");
			startActivity(intent);
			break;
		case R.id.item_menu_03:
			intent.putExtra("title",getString(R.string.setting_about_menu_03));
			intent.putExtra("contact","http://www.music-school.example/app/lianxi.html");
			startActivity(intent);
			break;
        case R.id.item_menu_04:
            checkAppVersionInfo();
            break;
		}
	}


    private void checkAppVersionInfo() {
        //建立网络链接,进行请求
        if(NetUtils.isConnected(context)){
            // The progress dialog is opened here but never closed anywhere in this class.
            DialogUtil.showProgressDialogWithMessage(context,"正在检测版本");
            UpdateManager.getUpdateManager().checkAppVersionInfo(this, true);
        }else{
            ToastUtils.showToast(context, "当前网络不可用");
        }
    }

    /**
     * 获取当前客户端版本信息
     */
    public void getCurrentVersion() {
        try {
            // Flag 0 asks for no optional package details, since only versionName is read.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            curVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure curVersionName keeps its empty default, so initData does not touch the
            // label.
            e.printStackTrace(System.err);
        }
    }
}
