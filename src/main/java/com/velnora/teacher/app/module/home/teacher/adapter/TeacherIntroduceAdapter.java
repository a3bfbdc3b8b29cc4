/*
 * Single-row RecyclerView adapter for the teacher introduction page. Its one row switches between
 * a loading view, an error view and the intro content, following the state the caller sets.
 * setDetailModel only stores the model, while setState stores the state and triggers a rebind, so
 * the model must be set before setState(STATE_INFO) for the intro text to appear on that bind.
 * Taps on the loading layout are forwarded to the listener given in the constructor.
 */
package com.velnora.teacher.app.module.home.teacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.comment.teacher.TeacherDetailModel;
import com.wbteam.mayi.ui.widget.LoadingLayout;
import com.wbteam.mayi.ui.widget.TweetTextView;

public class TeacherIntroduceAdapter extends RecyclerView.Adapter<TeacherIntroduceAdapter.ViewHolder> {

    /** 状态：有内容的显示 */
    public static final int STATE_INFO = 0;
    /** 状态：网络错误 */
    public static final int STATE_ERROR = 1;
    /** 状态：正在连接，loading加载 */
    public static final int STATE_LOADING = 2;
    /** 当前的状态值,默认为 info */
    private int state;

    private static final String TAG = "TopicsDetailAdapter";

    private TeacherDetailModel detailModel;

    /**
     * May be null, in which case no click handler is installed on the loading layout.
     */
    private OnSingleViewClickListener mListener;

    public interface OnSingleViewClickListener {
        public void onSingleViewClick(View view);
    }

    /**
     * Only the listener is kept from the arguments.
     */
    public TeacherIntroduceAdapter(Context context, OnSingleViewClickListener lis) {
        mListener = lis;
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, whatever the state, so the loading and error views take
        // the row's place.
        return 1;
    }

    /**
     * No refresh happens here; the model shows on the next bind, such as the one setState
     * triggers.
     */
    public void setDetailModel(TeacherDetailModel detailModel) {
        this.detailModel = detailModel;
    }

    public void setState(int state) {
        this.state = state;
        Log.e(TAG, "set state :" + state);
        // The rebind makes the new state visible at once, and each change is also logged.
        notifyDataSetChanged();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_course_name;// 课程名称
        private TweetTextView tv_teacher_intro;// 老师介绍
        private LoadingLayout loading_layout;
        private LinearLayout ll_teacher_info;// 老师介绍整个布局

        public ViewHolder(View logoView) {
            super(logoView);

            ll_teacher_info = (LinearLayout) logoView.findViewById(R.id.ll_teacher_info);
            tv_course_name = (TextView) logoView.findViewById(R.id.tv_course_name);
            tv_teacher_intro = (TweetTextView) logoView.findViewById(R.id.tv_teacher_intro);
            loading_layout = (LoadingLayout) logoView.findViewById(R.id.loading_layout);
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public TeacherIntroduceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View logoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_introduce, null);
        ViewHolder viewHolder = new ViewHolder(logoView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // An unknown state matches no case, so the row's views keep whatever they showed before.
        switch (state) {

            case STATE_LOADING:
                viewHolder.loading_layout.setErrorType(2);
                // The intro section is hidden in the loading and error states and shown only in
                // STATE_INFO.
                viewHolder.ll_teacher_info.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                viewHolder.loading_layout.setErrorType(1);
                viewHolder.ll_teacher_info.setVisibility(View.GONE);
                break;
            case STATE_INFO:
                viewHolder.loading_layout.setErrorType(4);
                viewHolder.ll_teacher_info.setVisibility(View.VISIBLE);
                // With a null model the section is shown but keeps its previous intro text.
                if (detailModel != null) {
                    viewHolder.tv_teacher_intro.setText(detailModel.getIntro());
                }
                break;
        }

        if (mListener != null) {
            // A new click handler is installed on every bind, replacing the one from the previous
            // bind.
            viewHolder.loading_layout.setOnLayoutClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onSingleViewClick(v);
                }
            });
        }
    }

}
