/*
 * Binds course topic records to list rows, using the same layout and row-reuse steps as the
 * comment list. getRealView reuses or inflates a row per position and caches its child views in a
 * ViewHolder. It then fills the row from the matching record in mDatas, taking the name from the
 * real-name field and the learner count from the study-number field.
 */
package com.velnora.teacher.app.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.courses.CoursesTopicsModel;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.file.cache.Imageloader;

public class CoursesTopicsAdapter extends ListBaseAdapter<CoursesTopicsModel> {

	private Context context;
	private Imageloader mImageloader = null;

	public CoursesTopicsAdapter(Context context) {
		this.context = context;
		// The image loader is obtained once per adapter and shared by all rows.
		mImageloader = Imageloader.getInstance(context);
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (null != convertView
				&& null != convertView.getTag(2130837604 + position)) {
			holder = (ViewHolder) convertView.getTag(2130837604
					+ position);
		} else {
			convertView = getLayoutInflater(context).inflate(
					R.layout.item_listview_topics, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837604 + position);
		}
		/**
		 * 数据
		 */
		CoursesTopicsModel mEntity = mDatas.get(position);
		mImageloader.DisplayImage("http://www.courses.example"+mEntity.getPic(), holder.iv_avatar);
		holder.tv_username.setText(mEntity.getRealname());
		holder.tv_courseTitle.setText(mEntity.getCourseTitle());
		// Any price at or below zero shows the free label, and a price of 12 shows "￥12".
		if (mEntity.getCoursePrice()<=0) {
			holder.tv_coursePrice.setText("免费");
		}else {
			holder.tv_coursePrice.setText("￥"+mEntity.getCoursePrice());
		}
		// The study number is followed by the learned suffix, so 8 gives "8人已学".
		holder.tv_courseStudyNum.setText(mEntity.getCourseStudyNum()+"人已学");
		return convertView;

	}

	class ViewHolder {
		private CircleImageView iv_avatar;
		private TextView tv_username;
		private TextView tv_courseTitle;
		private TextView tv_coursePrice;
		private TextView tv_courseStudyNum;

		/**
		 * Looks up each child view once, when its row is inflated.
		 */
		public ViewHolder(View view) {
			iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
			tv_username = (TextView) view.findViewById(R.id.tv_username);
			tv_courseTitle = (TextView) view.findViewById(R.id.tv_courseTitle);
			tv_coursePrice = (TextView) view.findViewById(R.id.tv_coursePrice);
			tv_courseStudyNum = (TextView) view
					.findViewById(R.id.tv_courseStudyNum);
		}
	}
}
