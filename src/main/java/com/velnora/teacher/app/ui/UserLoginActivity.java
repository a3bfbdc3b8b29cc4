/*
 * Logs a user in with two requests. userLogin sends the trimmed account and password and reads a
 * JSON reply; on state 1 with a non-blank uid it calls loadUserInfo. loadUserInfo fetches the
 * profile, hands it to AppContext.doLogin, opens the main screen and finishes this one. Each
 * request shows a progress dialog, and every callback path closes it. A single TextWatcher on both
 * fields drives the login button's clickability and background and the visibility of the two clear
 * buttons.
 */
package com.velnora.teacher.app.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.UpdateManager;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.KeyBoardUtils;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC：用户登录界面
 */
@ContentView(R.layout.activity_user_login)
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.editText_login_username)
    private EditText edit_account;
    @ViewInject(R.id.editText_login_password)
    private EditText edit_password;
    @ViewInject(R.id.view_login_username_clear)
    private RelativeLayout login_username_clear;
    @ViewInject(R.id.view_login_password_clear)
    private RelativeLayout login_password_clear;
    @ViewInject(R.id.button_user_login)
    private Button btn_user_login;
    @ViewInject(R.id.tv_forget_password)
    private TextView tv_forget_pwd;

    @Override
    public void initIntent() {
        UpdateManager.getUpdateManager().checkAppVersionInfo(this, false);
    }

    @Override
    public void initListener() {
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // Both clear buttons start hidden; the watcher shows each one once its field holds
        // non-blank text.
        ViewUtils.setGone(login_username_clear);
        ViewUtils.setGone(login_password_clear);
        edit_account.addTextChangedListener(textWatcher);
        edit_password.addTextChangedListener(textWatcher);
    }

    @Override
    public void initData() {
    }

    @Override
    @OnClick({R.id.view_login_username_clear, R.id.view_login_password_clear, R.id.button_user_login, R.id.tv_forget_password})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_login_username_clear:// 清空用户名
                // setText fires the watcher, which also hides this button and greys the login
                // button; the explicit hide gives the same result.
                edit_account.setText("");
                ViewUtils.setGone(login_username_clear);
                break;
            case R.id.view_login_password_clear:// 清空密码
                edit_password.setText("");
                ViewUtils.setGone(login_password_clear);
                break;
            case R.id.button_user_login:// 用户登录
                KeyBoardUtils.closeKeybord(btn_user_login, context);
                String account = edit_account.getText().toString().trim();
                String password = edit_password.getText().toString().trim();
                // A blank field returns silently; this check does not rely on the watcher having
                // made the button unclickable.
                if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
                    return;
                }
                userLogin(account, password);
                break;
            case R.id.tv_forget_password:// 忘记密码
                startActivity(new Intent(context, ForgetCodeActivity.class));
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read on every change because the button state depends on the pair,
            // not on the field that changed; text made only of spaces counts as blank after
            // trimming.
            String account = edit_account.getText().toString().trim();
            String password = edit_password.getText().toString().trim();
            if (StringUtils.notBlank(account) && StringUtils.notBlank(password)) {
                btn_user_login.setClickable(true);
                btn_user_login.setBackgroundResource(R.drawable.selector_button_blue);
            } else {
                btn_user_login.setClickable(false);
                btn_user_login.setBackgroundResource(R.drawable.shape_button_gray);
            }
            // 清空用户名按钮
            if (StringUtils.notBlank(account)) {
                ViewUtils.setVisible(login_username_clear);
            } else {
                ViewUtils.setGone(login_username_clear);
            }
            // 清空密码按钮
            if (StringUtils.notBlank(password)) {
                ViewUtils.setVisible(login_password_clear);
            } else {
                ViewUtils.setGone(login_password_clear);
            }
        }
    };


    /**
     * 用户登录
     */
    private void userLogin(String username, String password) {
        if (NetUtils.isConnected(this)) {
            DialogUtil.showProgressDialogWithMessage(context, "正在登录中");
            QinshengApi.userLogin(username, password, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Logger.e("TAG","服务器返回数据=======" + responseString);
                    try {
                        // The dialog is closed before parsing so that loadUserInfo can open its
                        // own, and so that it is also closed when parsing throws.
                        DialogUtil.dismiss();
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject != null) {
                            // getInt and getString throw JSONException when the key is missing,
                            // which reaches the catch and its generic error; a reply with state 0
                            // but no message key ends there too.
                            int state = jsonObject.getInt("state"); // 操作状态：1：成功
                            if (state == 1) {
                                String uid = jsonObject.getString("uid"); // 用户UID
                                if (StringUtils.notBlank(uid)) {
                                    // This screen always passes role 1.
                                    loadUserInfo(1, uid);
                                } else {
                                    ToastUtils.showToast(context, "服务器返回数据出错！");
                                }
                            } else {
                                // Any state other than 1 shows the server's message text.
                                ToastUtils.showToast(context, jsonObject.getString("message"));
                            }
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToast(context, "服务器返回数据出错！");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // An HTTP failure only closes the dialog; no message is shown.
                    DialogUtil.dismiss();
                }
            });
        } else {
            ToastUtils.showToast(context, "当前无网络连接");
        }
    }

    /**
     * 加载用户信息
     *
     * @param role 用户类型
     * @param uid  用户UID
     */
    private void loadUserInfo(int role, String uid) {
        if (NetUtils.isConnected(context)) {
            DialogUtil.showProgressDialogWithMessage(context, "正在加载用户信息");
            QinshengApi.getUserInfo(role, uid, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    Logger.e("TAG","获取个人信息："+ JSON.toJSONString(body));
                    // A null body or a false state keeps the user on this screen and shows the
                    // server message, or a fixed text when the body is null.
                    if (body != null && body.isState()) {
                        // The data string is parsed into UserInfo with fastjson and handed to
                        // doLogin before MainActivity is started.
                        UserInfo userInfo = JSON.parseObject(body.getData(), UserInfo.class);
                        AppContext.doLogin(UserLoginActivity.this, userInfo);
                        startActivity(new Intent(context, MainActivity.class));
                        UserLoginActivity.this.finish();
                    } else {
                        ToastUtils.showToast(context, body != null ? body.getMessage() : "加载用户信息失败！");
                    }
                    // Dismissed on both branches after the outcome is handled; on success this
                    // runs after finish has been requested.
                    DialogUtil.dismiss();
                }

                @Override
                public void onFailure(String errorMsg) {
                    // A failed profile request shows a fixed message and keeps this screen open.
                    ToastUtils.showToast(context, "加载用户信息失败！");
                    DialogUtil.dismiss();
                }
            });
        } else {
            ToastUtils.showToast(context, "当前无网络连接");
        }
    }
}
