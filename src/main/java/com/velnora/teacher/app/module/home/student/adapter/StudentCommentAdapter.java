/*
 * Binds StudentCommentModel items from the base adapter's _data list into course rows showing an
 * avatar, teacher name, course title, price and purchase count. Each row view is inflated without
 * a parent and wrapped in the nested ViewHolder, which looks up the child views once. Each later
 * bind only fills those cached views. One image loader, fetched from the context in the
 * constructor, serves every bind.
 */
package com.velnora.teacher.app.module.home.student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.comment.student.StudentCommentModel;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.wbteam.mayi.design.base.RecycleBaseAdapter;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.utils.StringUtils;

public class StudentCommentAdapter extends RecycleBaseAdapter {

    /**
     * Created once per adapter, so binds do not fetch the loader again.
     */
    private Imageloader mImageloader = null;

    public StudentCommentAdapter(Context context) {
        mImageloader = Imageloader.getInstance(context);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        // With a null parent, the layout parameters on the row's root element are not applied; the
        // annotation above silences the lint warning about this.
        return getLayoutInflater(parent.getContext()).inflate(R.layout.item_listview_student_course, null);
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
        return new ViewHolder(viewType, view);
    }

    @Override
    protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder mHolder, int position) {
        super.onBindItemViewHolder(mHolder, position);
        final ViewHolder holder = (ViewHolder) mHolder;
        // The position indexes the base adapter's _data list directly, and the cast assumes every
        // item there is a StudentCommentModel; any other type throws ClassCastException.
        final StudentCommentModel mEntity = (StudentCommentModel) _data.get(position);
        // A blank pic skips the load and puts back the default avatar of a recycled row.
        if (StringUtils.notBlank(mEntity.getPic())) {
            // The model holds only a path, which is appended to a fixed host prefix to form the
            // full image URL.
            mImageloader.DisplayImage("http://www.media-host.example" + mEntity.getPic(), holder.iv_avatar);
        } else {
            holder.iv_avatar.setImageResource(R.drawable.default_avatar);
        }
        holder.tv_username.setText(mEntity.getTeacherName());
        holder.tv_courseTitle.setText(mEntity.getCourseTitle());
        // A price of zero or below shows the fixed free label; a price of 25 shows the yen sign
        // followed by 25.
        if (mEntity.getCoursePrice() <= 0) {
            holder.tv_coursePrice.setText("免费");
        }else{
            holder.tv_coursePrice.setText("￥" + mEntity.getCoursePrice());
        }
        // The play-view count is concatenated with a fixed purchase suffix, so 12 becomes "12"
        // plus that suffix.
        holder.tv_courseStudyNum.setText(mEntity.getCoursePlayView() + "人购买");
    }

    /**
     * Caches the five child views of the shared course row layout so that binding never calls
     * findViewById.
     */
    public static class ViewHolder extends RecycleBaseAdapter.ViewHolder {

        private CircleImageView iv_avatar;
        private TextView tv_username;
        private TextView tv_courseTitle;
        private TextView tv_coursePrice;
        private TextView tv_courseStudyNum;

        public ViewHolder(int type, View v) {
            super(type, v);

            iv_avatar = (CircleImageView) v.findViewById(R.id.iv_avatar);
            tv_username = (TextView) v.findViewById(R.id.tv_username);
            tv_courseTitle = (TextView) v.findViewById(R.id.tv_courseTitle);
            tv_coursePrice = (TextView) v.findViewById(R.id.tv_coursePrice);
            tv_courseStudyNum = (TextView) v.findViewById(R.id.tv_courseStudyNum);
        }

    }

}
