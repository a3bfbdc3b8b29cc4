/*
 * Binds CoursesTopicsModel items into the same course row layout the student comment list uses,
 * showing the avatar, real name, title, price and study count. The stored context drives both
 * layout inflation and image loading. Rows are created through the nested ViewHolder and filled on
 * each bind.
 */
package com.velnora.teacher.app.module.home.student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.courses.CoursesTopicsModel;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.wbteam.mayi.design.base.RecycleBaseAdapter;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.utils.StringUtils;

public class StudentSpecialAdapter extends RecycleBaseAdapter {
	
	/**
	 * Kept for inflation and for fetching the image loader on every bind.
	 */
	private Context context;

	public StudentSpecialAdapter(Context context) {
		this.context = context;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateItemView(ViewGroup parent, int viewType) {
		// Inflates from the constructor's context rather than the parent's. The null parent drops
		// the root's XML layout parameters.
		return getLayoutInflater(context).inflate(R.layout.item_listview_student_course, null);
	}

	@Override
	protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
		return new ViewHolder(viewType, view);
	}

	@Override
	protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder mHolder, int position) {
		super.onBindItemViewHolder(mHolder, position);
		ViewHolder holder = (ViewHolder) mHolder;
		// Every item in _data must be a CoursesTopicsModel, or the cast throws.
		CoursesTopicsModel mEntity = (CoursesTopicsModel) _data.get(position);
		if (StringUtils.notBlank(mEntity.getPic())) {
			// The loader is looked up from the context on each bind, and the stored path is
			// appended to a fixed host prefix.
			Imageloader.getInstance(context).DisplayImage("http://www.media-host.example" + mEntity.getPic(), holder.iv_avatar);
		} else {
			// A recycled row would otherwise keep the previous item's picture.
			holder.iv_avatar.setImageResource(R.drawable.default_avatar);
		}
		holder.tv_username.setText(mEntity.getRealname());
		holder.tv_courseTitle.setText(mEntity.getCourseTitle());
		// Zero or negative prices show the free label; a positive price is prefixed with the yen
		// sign.
		if (mEntity.getCoursePrice() <= 0) {
			holder.tv_coursePrice.setText("免费");
		}else{
			holder.tv_coursePrice.setText("￥" + mEntity.getCoursePrice());
		}
		// Uses the buy count with a "studied" suffix instead of the play count used by the comment
		// adapter.
		holder.tv_courseStudyNum.setText(mEntity.getCourseBuyNum() + "人已学过");
	}

	/**
	 * Holds the row's child views, looked up once when the holder is built.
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
