/*
 * Collects a problem report for a course: the user picks one of three problem types, writes the
 * content and gives a contact. initView reads courseId and courseType from the arguments before
 * finding the views. initListener wires the back arrow, the radio group and the send button.
 * onClick validates the input before sendFeedBack posts it through QinshengApi together with the
 * user's real name. The radio listener and onClick share problemType and backType; only backType,
 * the text label, is sent, while problemType tells whether a choice has been made.
 */
package com.velnora.teacher.app.module.home.topics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.RegexValidateUtil;
import com.wbteam.mayi.utils.StringUtils;

/**
 * 专题/问题反馈Fragment
 */

public class CourseFeedbackFragment extends BaseFragmentV4 implements View.OnClickListener {

    private HeaderLayout header_layout;
    private RadioGroup radiogroup_feedback;
    private RadioButton radio_feedback_01;
    private RadioButton radio_feedback_02;
    private RadioButton radio_feedback_03;
    private EditText edit_feedback_content, edit_contact;
    private Button btn_send_feedback;
    // 问题类型 0 内容无关 1 无法观看 2 其他问题
    private int problemType = -1;
    //发送反馈所需要参数
    private String courseId = null;
    /**
     * Stays 0 and courseId stays null when the arguments lack them.
     */
    private int courseType = 0;
    /**
     * Label sent as the problem type; null until a radio button is checked, and always set
     * together with problemType.
     */
    private String backType = null;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_feedback, container, false);
    }

    /**
     * 初始化Intent
     */
    private void initIntent() {
        // The callers put courseId and courseType straight into the page's arguments.
        Bundle args = this.getArguments();
        if (args != null) {
            courseId = args.getString("courseId");
            courseType = args.getInt("courseType");
        }
    }

    @Override
    public void initView(View currentView) {
        // Arguments are read here, so courseId and courseType are in place before the send button
        // can be pressed.
        this.initIntent();
        header_layout = (HeaderLayout) currentView.findViewById(R.id.header_layout);
        radiogroup_feedback = (RadioGroup) currentView.findViewById(R.id.radiogroup_feedback);
        radio_feedback_01 = (RadioButton) currentView.findViewById(R.id.radio_feedback_01);
        radio_feedback_02 = (RadioButton) currentView.findViewById(R.id.radio_feedback_02);
        radio_feedback_03 = (RadioButton) currentView.findViewById(R.id.radio_feedback_03);
        edit_feedback_content = (EditText) currentView.findViewById(R.id.edit_feedback_content);
        edit_contact = (EditText) currentView.findViewById(R.id.edit_contact);
        btn_send_feedback = (Button) currentView.findViewById(R.id.btn_send_feedback);
    }

    /**
     * Uses the views found in initView, so initView must have run first; otherwise these fields
     * are null.
     */
    @Override
    public void initListener() {
        //返回按钮
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                // The back arrow closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        radiogroup_feedback.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Matches on the buttons' ids, not their order in the group. problemType stays -1
                // until one is checked. A cleared selection (checkedId -1) keeps the previous
                // values.
                if (checkedId == radio_feedback_01.getId()) {
                    problemType = 0;
                    backType = "内容无关";
                } else if (checkedId == radio_feedback_02.getId()) {
                    problemType = 1;
                    backType = "无法观看";
                } else if (checkedId == radio_feedback_03.getId()) {
                    problemType = 2;
                    backType = "其他问题";
                }
            }
        });
        btn_send_feedback.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_feedback:
                //反馈内容
                String backContent = edit_feedback_content.getText().toString();
                // Content and contact are read as typed, without trimming, so text of only spaces
                // is judged by StringUtils.isEmpty as it stands.
                String tel = edit_contact.getText().toString();
                // The checks run in this order and stop at the first failure, each with its own
                // toast: a type must be chosen, then the content and then the contact must be
                // non-empty.
                if (problemType < 0) {
                    ToastUtils.showToast(getActivity(),"请选择你遇到哪些问题");
                    return ;
                }
                if (StringUtils.isEmpty(backContent)) {
                    ToastUtils.showToast(getActivity(),"反馈内容不能为空！");
                    return ;
                }
                if (StringUtils.isEmpty(tel)) {
                    ToastUtils.showToast(getActivity(),"联系方式不能为空！");
                    return ;
                }
                // The contact passes if any one of the three checks accepts it; for example, text
                // accepted by checkEmail passes even though checkCellphone rejects it.
                if (!RegexValidateUtil.checkCellphone(tel) && !RegexValidateUtil.checkEmail(tel) && !RegexValidateUtil.checkQQ(tel)) {
                    ToastUtils.showToast(getActivity(),"请输入正确的联系方式");
                    return ;
                }
                sendFeedBack(backContent, tel);
                break;
            default:
                break;
        }
    }

    /**
     * 发送反馈
     */

    private void sendFeedBack(String backContent, String tel) {
        if (NetUtils.isConnected(getActivity())) {
            DialogUtil.showProgressDialogWithMessage(getActivity(), "正在提交反馈信息");
            // The real name is read at send time, from whatever user AppContext holds at that
            // moment.
            String username = AppContext.getInstance().getUserInfo().getRealname();
            // Both callbacks dismiss the progress dialog. Only an accepted feedback closes the
            // screen, so after a failure the typed input is still there to resend.
            QinshengApi.publishFeedBack(courseId, courseType, username, backContent, backType, tel, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    if (body != null && body.isState()) {
                        // Only an accepted reply thanks the user. A reply with state false gets
                        // the same failure toast as a network failure.
                        ToastUtils.showToast(getActivity(), "发表反馈成功,感谢您的支持!");
                        DialogUtil.dismiss();
                        getActivity().finish();
                    } else {
                        ToastUtils.showToast(getActivity(), "发表反馈失败!");
                        DialogUtil.dismiss();
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    ToastUtils.showToast(getActivity(), "发表反馈失败!");
                    DialogUtil.dismiss();
                }
            });
        } else {
            // Offline, no progress dialog appears and the input stays as typed.
            ToastUtils.showToast(getActivity(), "当前无网络连接");
        }
    }
}
