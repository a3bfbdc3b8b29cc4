/*
 * Runs the settings screen. It saves two on/off switches as boolean preferences, shows how much
 * storage the app uses, and routes to phone or password changes, the about screen, cache clearing,
 * and logout or login. Both switch keys count as on when they have never been saved. Actions that
 * need an account first check AppContext's user info and open UserLoginActivity when it is null,
 * and onResume relabels the logout button by the same test. The cache size is summed on a
 * background thread and posted to tv_cache_size through runOnUiThread.
 */
package com.velnora.teacher.app.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.ui.UserLoginActivity;
import com.velnora.teacher.app.ui.dialog.DialogUtils;
import com.velnora.teacher.app.ui.widget.ToggleButton;
import com.velnora.teacher.app.utils.UIHelper;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.file.PathUtils;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.FileUtils;
import com.wbteam.mayi.utils.MethodsCompat;
import com.wbteam.mayi.utils.Preference;

import java.io.File;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tb_setting_look)
    private ToggleButton tb_setting_look;
    @ViewInject(R.id.tb_setting_upload)
    private ToggleButton tb_setting_upload;
	@ViewInject(R.id.rl_change_phone)
	private RelativeLayout rl_change_phone;
	@ViewInject(R.id.rl_change_password)
	private RelativeLayout rl_change_password;
	@ViewInject(R.id.relativeLayout_about)
	private RelativeLayout relativeLayout_about;
    @ViewInject(R.id.rl_clear_cacheSize)
    private RelativeLayout rl_clear_cacheSize;
    @ViewInject(R.id.button_user_logout)
    private Button button_user_logout;
    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.tv_cache_size)
    private TextView tv_cache_size;
    
    /**
     * Kept in a field so the confirm listener can check that this dialog is still showing before
     * it logs out.
     */
    private Dialog exitAccount = null;
    private Dialog clearDialog = null;
    
    /**
     * Stays "0KB" when the measured total is zero, because calculateCacheSize replaces it only for
     * a positive size.
     */
    String cacheSize = "0KB";

	@Override
	public void initIntent() {
	}

	@Override
	public void initListener() {
		headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
			@Override
			public void onClick() {
				SettingActivity.this.finish();
			}
		});
		tb_setting_look.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// The new state is written first and then read back for the log, with true as the
				// default.
				Preference.saveBoolPreferences(context, "setting_look", on);
				Log.e("TAG", "setting_look"+Preference.getBoolPreferences(context, "setting_look",true));
			}
		});
        tb_setting_upload.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                Preference.saveBoolPreferences(context, "setting_upload", on);
                Log.e("TAG", "setting_look"+Preference.getBoolPreferences(context, "setting_upload",true));
            }
        });
		rl_change_phone.setOnClickListener(this);
		rl_change_password.setOnClickListener(this);
		relativeLayout_about.setOnClickListener(this);
		button_user_logout.setOnClickListener(this);
	}

	@Override
	public void initData() {
        // Walking the directories can be slow, so it runs off the UI thread, and
        // calculateCacheSize posts the result back itself.
        new Thread(new Runnable() {
			@Override
			public void run() {
				calculateCacheSize();
			}
		}).start();
		// A preference that was never saved reads as true, so the switch starts on.
		if(Preference.getBoolPreferences(context, "setting_look",true)){
			tb_setting_look.setToggleOn();
		}else{
			tb_setting_look.setToggleOff();
		}
        if(Preference.getBoolPreferences(context, "setting_upload",true)){
            tb_setting_upload.setToggleOn();
        }else{
            tb_setting_upload.setToggleOff();
        }
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // This runs each time the screen returns, so the label follows a login or logout done on
        // another screen.
        if(AppContext.getInstance().getUserInfo() == null){
            button_user_logout.setText("重新登录");
        }else{
            button_user_logout.setText("退出登录");
        }
    }

	@OnClick({ R.id.rl_change_phone, R.id.rl_change_password,
            R.id.relativeLayout_about, R.id.rl_clear_cacheSize,R.id.button_user_logout})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.rl_change_phone:
                if(AppContext.getInstance().getUserInfo() == null){
                    startActivity(new Intent(context, UserLoginActivity.class));
                }else{
                    UIHelper.showSimpleBack(context, SimpleBackPage.Change_Phone);
                }
                break;
            case R.id.rl_change_password:
                if(AppContext.getInstance().getUserInfo() == null){
                    startActivity(new Intent(context, UserLoginActivity.class));
                }else{
                    UIHelper.showSimpleBack(context, SimpleBackPage.Change_Password);
                }
                break;
            case R.id.relativeLayout_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.rl_clear_cacheSize:
                onClickClearCache();
                break;
            case R.id.button_user_logout:
                // When signed out, the logout button goes straight to the login screen instead.
                if(AppContext.getInstance().getUserInfo() == null){
                    startActivity(new Intent(context, UserLoginActivity.class));
                }else{
                    exitAccount=DialogUtils.showExitAccount(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Acts only while the dialog is showing, and then dismisses it, clears
                            // the session and opens the login screen, in that order.
                            if(exitAccount!=null&&exitAccount.isShowing()){
                                exitAccount.dismiss();
                                AppContext.doLogout();
                                startActivity(new Intent(context, UserLoginActivity.class));
                            }

                        }
                    });
                    exitAccount.show();
                }
                break;
		}
	}
	
	private void onClickClearCache(){
		
		// The listener reads clearDialog at click time, after this assignment, so it dismisses the
		// dialog created here.
		clearDialog=DialogUtils.showAlertDialog(context, getString(R.string.clean_cache_mes),"清除",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.clearAppCache(SettingActivity.this);
				// The label is set to zero directly rather than measured again.
				tv_cache_size.setText("0KB");
				clearDialog.dismiss();
			}
		});
		clearDialog.show();
	}
	
	/**
	 * 计算缓存的大小
	 */
	private void calculateCacheSize() {
		long fileSize = 0;
		try {
			// Adds the internal files and cache directories, then the external cache and the
			// PathUtils root when allowed. For example, 2 MB of files plus 1 MB of cache gives 3
			// MB, formatted by FileUtils.
			File filesDir = AppContext.getInstance().getFilesDir();
			File cacheDir = AppContext.getInstance().getCacheDir();

			fileSize += FileUtils.getDirSize(filesDir);
			fileSize += FileUtils.getDirSize(cacheDir);
			// The external cache and root path are counted only when isMethodsCompat accepts
			// FROYO.
			if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
				File externalCacheDir = MethodsCompat.getExternalCacheDir(context);
				fileSize += FileUtils.getDirSize(externalCacheDir);
				fileSize += FileUtils.getDirSize(new File(PathUtils.getRootPath()));
			}
			if (fileSize > 0)
				cacheSize = FileUtils.formatFileSize(fileSize);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv_cache_size.setText(cacheSize);
				}
			});
		} catch (Exception e) {
			// An exception skips the posting step, so the label keeps whatever text it had.
			e.printStackTrace();
		}
	}
}
