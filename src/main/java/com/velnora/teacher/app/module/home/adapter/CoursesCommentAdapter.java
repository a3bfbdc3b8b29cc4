/*
 * Binds course comment records to list rows built from the topics item layout. For each position
 * the base adapter calls getRealView, which reuses or inflates a row and caches its child views in
 * a ViewHolder. It then fills the avatar, teacher name, title, price and learner count from that
 * position's record in mDatas.
 */
package com.velnora.teacher.app.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.courses.CoursesCommentModel;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.file.cache.Imageloader;

public class CoursesCommentAdapter extends ListBaseAdapter<CoursesCommentModel> {

	private Context context;
	private Imageloader mImageloader = null;

	public CoursesCommentAdapter(Context context) {
		this.context = context;
		// One shared image loader is fetched here and used for every row's avatar.
		mImageloader = Imageloader.getInstance(context);
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A passed-in row is reused only if it holds a tag under this position's key; otherwise a
		// new row is inflated.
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
		CoursesCommentModel mEntity = mDatas.get(position);
		// The picture path is appended to the host prefix with no separator added.
		mImageloader.DisplayImage("http://www.courses.example"+mEntity.getPic(), holder.iv_avatar);
		holder.tv_username.setText(mEntity.getTeachername());
		holder.tv_courseTitle.setText(mEntity.getCourseTitle());
		// Zero or negative prices show the free label, so 0 gives "免费" and 25 gives "￥25".
		if (mEntity.getCoursePrice()<=0) {
			holder.tv_coursePrice.setText("免费");
		}else {
			holder.tv_coursePrice.setText("￥"+mEntity.getCoursePrice());
		}
		// The play-view count supplies the learner number, so 300 shows "300人已学".
		holder.tv_courseStudyNum.setText(mEntity.getCoursePlayView()+"人已学");
		return convertView;

	}

	class ViewHolder {
		private CircleImageView iv_avatar;
		private TextView tv_username;
		private TextView tv_courseTitle;
		private TextView tv_coursePrice;
		private TextView tv_courseStudyNum;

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
