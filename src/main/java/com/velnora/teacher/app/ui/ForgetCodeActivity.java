/*
 * Password-reset screen. The user enters a phone number and requests a verification code. On
 * success, the server's response carries the code, and it is kept together with the phone it was
 * sent to. On confirm, the inputs are checked locally: the typed code must match the stored one,
 * and the phone must match the one the code was sent for. Only then is changePassword called. A
 * successful change shows the server's message and leaves through the login-error helper and
 * AppManager. A 60-second countdown hides the request link after each request.
 */
package com.velnora.teacher.app.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.UIHelper;
import com.wbteam.mayi.base.AppManager;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.ViewUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
@ContentView(R.layout.activity_user_forget)
public class ForgetCodeActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.header)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.editText_phone)
    private EditText editText_phone;
    @ViewInject(R.id.editText_password)
    private EditText editText_password;
    @ViewInject(R.id.editText_captcha)
    private EditText editText_captcha;
    @ViewInject(R.id.button_sure)
    private Button button_sure;
    @ViewInject(R.id.tv_check_number_select)
    private TextView tv_check_number_select;
    @ViewInject(R.id.tv_check_number)
    private TextView tv_check_number;

    /**
     * These three fields are re-read from the inputs on every click, so they always reflect the
     * text at the moment of the click.
     */
    private String cellPhone = null;
    private String cellPassword = null;
    private String checkNumber = null;
    /**
     * Code returned by the server; it is set only when the response's type flag is true.
     */
    private String requestCheckNumber = null;
    /**
     * Phone the stored code belongs to; together with requestCheckNumber it ties a code to one
     * number.
     */
    private String requestPhone = null;

    @Override
    public void initIntent() {

    }

    @Override
    public void initListener() {
        headerLayout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

            @Override
            public void onClick() {
                finish();
            }
        });
        button_sure.setOnClickListener(this);
        tv_check_number.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    @OnClick({R.id.tv_check_number, R.id.button_sure})
    public void onClick(View v) {
        cellPhone = editText_phone.getText().toString().trim();
        checkNumber = editText_captcha.getText().toString().trim();
        cellPassword = editText_password.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_check_number: {
                if (TextUtils.isEmpty(cellPhone)) {
                    ToastUtils.showToast(context, "手机号码不能为空");
                    return;
                }
                // Only the length is checked, so any 11-character entry passes this test.
                if (cellPhone.length() != 11) {
                    ToastUtils.showToast(context, "请输入正确的手机号");
                    return;
                }
                if (NetUtils.isConnected(context)) {
                    DialogUtil.showProgressDialogWithMessage(context, "正在获取验证码");
                    // The countdown starts before the response arrives, so the link is hidden even
                    // if the request then fails.
                    startCountDown();
                    // Captures the number at request time, so editing the field afterwards does
                    // not change which phone the returned code is linked to.
                    final String phone = cellPhone;
                    QinshengApi.getCaptchaCode(cellPhone, 2, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                // A true "type" means the code was sent, and "info" holds it; a
                                // false flag or a malformed body both show the failure toast.
                                if (jsonObject.getBoolean("type")) {
                                    requestCheckNumber = jsonObject.getString("info");
                                    requestPhone = phone;
                                    ToastUtils.showToast(context, "验证码已发送！");
                                } else {
                                    ToastUtils.showToast(context, "验证码发送失败！");
                                }
                            } catch (JSONException e) {
                                ToastUtils.showToast(context, "验证码发送失败！");
                                e.printStackTrace();
                            }
                            // Runs after both the success branch and the parse-failure branch, so
                            // the dialog always closes.
                            DialogUtil.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            ToastUtils.showToast(context, "当前无网络连接");
                            DialogUtil.dismiss();
                        }
                    });
                } else {
                    ToastUtils.showToast(context, "当前无网络连接");
                }
            }
            break;
            case R.id.button_sure: {
                if (TextUtils.isEmpty(cellPhone)) {
                    ToastUtils.showToast(context, "手机号码不能为空");
                    return;
                }
                if (cellPhone.length() != 11) {
                    ToastUtils.showToast(context, "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(cellPassword)) {
                    ToastUtils.showToast(context, "密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(checkNumber)) {
                    ToastUtils.showToast(context, "验证码不能为空！");
                    return;
                }
                // Requires a code fetched for this exact number; for example, a code requested for
                // one number is rejected after the field is changed to another.
                if (TextUtils.isEmpty(requestCheckNumber) || !cellPhone.equals(requestPhone)) {
                    ToastUtils.showToast(context, "请先获取验证码!");
                    return;
                }
                // This is an exact string comparison against the stored code, so surrounding
                // whitespace in the input has already been trimmed off.
                if (!requestCheckNumber.equals(checkNumber)) {
                    ToastUtils.showToast(context, "请输入正确的验证码正确！");
                    return;
                }
                changePassword(cellPassword);
            }
            break;
        }
    }

    private void startCountDown() {
        // Runs for 60 seconds, ticking once per second.
        new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,500 ms remaining shows as 59.
                tv_check_number_select.setText((millisUntilFinished / 1000) + "秒后重发");
                // Re-applied on every tick, which keeps the request link hidden for the whole
                // countdown.
                ViewUtils.setInVisible(tv_check_number);
                ViewUtils.setVisible(tv_check_number_select);
            }

            public void onFinish() {
                // The countdown label is removed from layout, and the request link becomes usable
                // again.
                ViewUtils.setGone(tv_check_number_select);
                ViewUtils.setVisible(tv_check_number);
            }
        }.start();
    }

    private void changePassword(String password) {
        if (NetUtils.isConnected(context)) {
            DialogUtil.showProgressDialogWithMessage(context, "正在修改密码");
            // Uses the phone read in the same click that passed validation.
            QinshengApi.changePassword(cellPhone, password, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    DialogUtil.dismiss();
                    // Success needs both a body and a true state; the server's message is shown
                    // before the screen exits.
                    if (body != null && body.isState()) {
                        ToastUtils.showToast(context, body.getMessage());
                        UIHelper.userLoginError(ForgetCodeActivity.this);
                        AppManager.getInstance().exitSelf(context);
                    } else {
                        // A null body falls back to a generic failure text; otherwise the server's
                        // message is shown.
                        ToastUtils.showToast(context, body == null ? "失败！" : body.getMessage());
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    DialogUtil.dismiss();
                    // Every failure shows the same no-network message, whatever its cause.
                    ToastUtils.showToast(context, "当前无网络连接");
                }
            });
        } else {
            ToastUtils.showToast(context, "当前无网络连接");
        }
    }

}
