/*
 * Checks that the user can receive a code at the current phone number before moving on to the next
 * step of changing it. Tapping tv_check_number sends the number shown from the user profile to
 * QinshengApi.getCaptchaCode, stores the code the server returns and starts a 60-second resend
 * countdown. Tapping btn_next compares the typed code with the stored one. On a match it opens the
 * Change_Phone2 page and finishes the current activity. requestCheckNumber carries the code from
 * the first tap to the second.
 */
package com.velnora.teacher.app.ui.setting.change.phone;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.UIHelper;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.ViewUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述:更改电话号码首页
 */
public class ChangePhoneFragment extends BaseFragmentV4 implements View.OnClickListener {


    private HeaderLayout header_layout;
    private TextView textView_phone;
    private EditText editText_captcha;
    private TextView tv_check_number;
    private TextView tv_check_number_select;

    private Button btn_next;

    private String cellPhone = null;
    /**
     * Code taken from the server's "info" field. It stays null until a request succeeds, and a
     * later failed request leaves the previous value in place.
     */
    private String requestCheckNumber = null;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_phone01, container, false);
    }

    @Override
    public void initView(View currentView) {
        header_layout = (HeaderLayout) currentView.findViewById(R.id.header_layout);
        textView_phone = (TextView) currentView.findViewById(R.id.textView_phone);
        editText_captcha = (EditText) currentView.findViewById(R.id.editText_captcha);
        tv_check_number = (TextView) currentView.findViewById(R.id.tv_check_number);
        tv_check_number_select = (TextView) currentView.findViewById(R.id.tv_check_number_select);
        btn_next = (Button) currentView.findViewById(R.id.btn_next);

        // The code request reads the number back from this view rather than from the user info.
        textView_phone.setText(AppContext.getInstance().getUserInfo().getPhone());
    }

    @Override
    public void initListener() {
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                getActivity().finish();
            }
        });
        // Both taps go through onClick and are told apart by view id. tv_check_number_select has
        // no listener and only shows the countdown.
        tv_check_number.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_number://获取验证码
                // The value is trimmed, so a label holding only spaces counts as empty and no
                // request is made.
                cellPhone = textView_phone.getText().toString().trim();
                if (TextUtils.isEmpty(cellPhone)) {
                    ToastUtils.showToast(getActivity(), "手机号码不能为空");
                    return;
                }
                if (NetUtils.isConnected(getActivity())) {
                    DialogUtil.showProgressDialogWithMessage(getActivity(), "正在获取验证码");
                    // The countdown starts before the response arrives, so the resend button stays
                    // hidden for 60 seconds whatever the outcome.
                    startCountDown();
                    QinshengApi.getCaptchaCode(cellPhone, 3, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            try {
                                // Expects a JSON object with a boolean "type" and a string "info".
                                // A body that is not an object, or that lacks either key, throws
                                // JSONException and is reported as a send failure.
                                JSONObject json = new JSONObject(response);
                                if (json.getBoolean("type")) {
                                    requestCheckNumber = json.getString("info");
                                    ToastUtils.showToast(getActivity(), "验证码已发送！");
                                } else {
                                    ToastUtils.showToast(getActivity(), "验证码发送失败！");
                                }
                            } catch (JSONException e) {
                                ToastUtils.showToast(getActivity(), "验证码发送失败！");
                                e.printStackTrace();
                            }
                            // This call sits after the try/catch, so the progress dialog closes on
                            // every path through onSuccess.
                            DialogUtil.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                            // Every HTTP failure, whatever its status code, shows the same
                            // no-network message.
                            ToastUtils.showToast(getActivity(), "当前无网络连接");
                            DialogUtil.dismiss();
                        }
                    });
                } else {
                    ToastUtils.showToast(getActivity(), "当前无网络连接");
                }
                break;
            case R.id.btn_next:
                String checkNumber = editText_captcha.getText().toString().trim();
                // The typed code must be non-empty, a code must have been received, and the two
                // must match exactly, case included. Each failed check shows its own toast and
                // stays on this page.
                if (TextUtils.isEmpty(checkNumber)) {
                    ToastUtils.showToast(getActivity(), "验证码不能为空！");
                    return;
                } else if (TextUtils.isEmpty(requestCheckNumber)) {
                    ToastUtils.showToast(getActivity(), "请先获取验证码!");
                    return;
                } else if (!requestCheckNumber.equals(checkNumber)) {
                    ToastUtils.showToast(getActivity(), "请输入正确的验证码！");
                    return;
                }else{
                    // Finishing the current activity after opening the next page means it is not
                    // left underneath it. Returning from the next page does not come back here.
                    UIHelper.showSimpleBack(getActivity(), SimpleBackPage.Change_Phone2);
                    getActivity().finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取验证码倒计时
     **/
    private void startCountDown() {
        // Runs for 60000 ms in total with a 1000 ms tick. Each tick shows whole seconds left by
        // integer division, so 45500 ms shows "45秒后重发". It keeps tv_check_number invisible, and an
        // invisible view receives no taps. onFinish removes the countdown label from the layout
        // and shows the button again.
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_check_number_select.setText(millisUntilFinished / 1000 + "秒后重发");
                ViewUtils.setInVisible(tv_check_number);
                ViewUtils.setVisible(tv_check_number_select);
            }

            @Override
            public void onFinish() {
                ViewUtils.setGone(tv_check_number_select);
                ViewUtils.setVisible(tv_check_number);
            }
        }.start();
    }

}
