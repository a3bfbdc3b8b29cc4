/*
 * Binds rows of a teacher's course list. Each row shows a picture, the teacher name, the course
 * title, the price and a count whose wording depends on the type given to the constructor. The
 * base adapter keeps the items in _data. Rows are inflated from item_listview_teacher_course and
 * cast to the nested ViewHolder when bound.
 */
package com.velnora.teacher.app.module.home.teacher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.comment.teacher.TeacherCourseModel;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.wbteam.mayi.design.base.RecycleBaseAdapter;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.utils.StringUtils;

/**
 * @description 名师课程
 */
public class TeacherCourseAdapter extends RecycleBaseAdapter {

    private Imageloader mImageloader = null;// 图片加载器
    /**
     * 0 labels the count as people who studied the course and 1 as people who bought it; any other
     * value leaves the count view's text as it was.
     */
    private int type;// 判断时专题课程还是点评课程

    public TeacherCourseAdapter(Context mContext, int type) {
        mImageloader = Imageloader.getInstance(mContext);
        this.type = type;
    }

    @Override
    @SuppressLint("InflateParams")
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        return getLayoutInflater(parent.getContext()).inflate(R.layout.item_listview_teacher_course, null);
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
        return new ViewHolder(viewType, view);
    }

    @Override
    protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder mHolder, int position) {
        super.onBindItemViewHolder(mHolder, position);
        ViewHolder holder = (ViewHolder) mHolder;
        // The cast assumes every item in _data is a TeacherCourseModel. A null item skips binding,
        // so a recycled row keeps its earlier content.
        TeacherCourseModel mEntity = (TeacherCourseModel) _data.get(position);

        if (mEntity != null) {
            if (StringUtils.notBlank(mEntity.getPic())) {
                // Only a non-blank picture path is loaded, appended to a fixed host.
                mImageloader.DisplayImage("http://www.lessons.example" + mEntity.getPic(), holder.iv_avatar);// 用户头像
            }

            holder.tv_username.setText(mEntity.getUsername());// 用户姓名
            holder.tv_courseTitle.setText(mEntity.getCourseTitle());// 课程标题
            // A price of zero or less shows as free; otherwise the yuan sign is prefixed, so a
            // price of 30 shows "￥30".
            if (mEntity.getCoursePrice() <= 0) {// 课程价格
                holder.tv_coursePrice.setText("免费");
            } else {
                holder.tv_coursePrice.setText("￥" + mEntity.getCoursePrice());
            }

            if (type == 0) {
                // With type 0 and a study count of 12, the label reads "12人学过".
                holder.tv_courseStudyNum.setText(mEntity.getStudyNum() + "人学过");// 学习人数
            } else if (type == 1) {
                holder.tv_courseStudyNum.setText(mEntity.getStudyNum() + "人购买");
            }
        }
    }

    /**
     * Fields are looked up once per inflated row and reused on every bind of that row.
     */
    public static class ViewHolder extends RecycleBaseAdapter.ViewHolder {
        private CircleImageView iv_avatar;// 用户头像
        private TextView tv_username;// 用户姓名
        private TextView tv_courseTitle;// 课程标题
        private TextView tv_coursePrice;// 课程价格
        private TextView tv_courseStudyNum;// 课程关注人次

        public ViewHolder(int viewType, View view) {
            super(viewType, view);

            iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            tv_username = (TextView) view.findViewById(R.id.tv_username);
            tv_courseTitle = (TextView) view.findViewById(R.id.tv_courseTitle);
            tv_coursePrice = (TextView) view.findViewById(R.id.tv_coursePrice);
            tv_courseStudyNum = (TextView) view.findViewById(R.id.tv_courseStudyNum);
        }
    }
}
