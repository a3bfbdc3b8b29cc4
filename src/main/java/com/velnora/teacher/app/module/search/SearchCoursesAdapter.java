/*
 * Binds SearchModel course results to rows that show the teacher's avatar and name, the course
 * title, a price label and the number of learners. Avatars are loaded through the shared
 * Imageloader instance by appending the model's picture path to a fixed host prefix.
 */
package com.velnora.teacher.app.module.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.courses.SearchModel;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.utils.StringUtils;

public class SearchCoursesAdapter extends ListBaseAdapter<SearchModel> {
	private Context context = null;
	private Imageloader imageloader = null;

	public SearchCoursesAdapter(Context context) {
		this.context = context;
		this.imageloader = Imageloader.getInstance(context);
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view is reused only when it carries a tag under the key built from this
		// position. Otherwise a new row is inflated and a new holder is built from it.
		if (convertView != null && convertView.getTag(0x7f020064 + position) != null) {
			holder = (ViewHolder) convertView.getTag(0x7f020064 + position);
		} else {
			convertView = getLayoutInflater(context).inflate(R.layout.item_listview_topics, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(0x7f020064 + position);
		}
		SearchModel mEntity = mDatas.get(position);
		// With a blank picture path no image is requested, so the avatar view keeps its current
		// image.
		if (StringUtils.notBlank(mEntity.getTeacherPic())) {
			imageloader.DisplayImage("http://www.image-host.example" + mEntity.getTeacherPic(), holder.iv_avatar);
		}
		holder.tv_username.setText(mEntity.getTeacherName());
		holder.tv_courseTitle.setText(mEntity.getTitle());
		// Zero or negative prices show the free label. A price of 30 shows "￥30".
		if (mEntity.getPrice() <= 0) {
			holder.tv_coursePrice.setText("免费");
		} else {
			holder.tv_coursePrice.setText("￥" + mEntity.getPrice());
		}
		// A count of 12 shows as "12人已学".
		holder.tv_courseStudyNum.setText(mEntity.getCountpeople() + "人已学");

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
			tv_courseStudyNum = (TextView) view.findViewById(R.id.tv_courseStudyNum);
		}
	}

}
