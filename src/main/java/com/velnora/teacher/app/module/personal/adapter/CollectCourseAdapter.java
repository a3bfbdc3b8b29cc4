/*
 * Renders one list row per course topic entry: an avatar loaded from a relative picture path, a
 * person name, a count line, the course title and a price. The constructor's type value picks
 * which name and count appear, 0 giving the real name with a learner count and 1 the teacher name
 * with a purchase count. Row views are found once through a ViewHolder, and each row is filled
 * from mDatas, the list held by the base adapter.
 */
package com.velnora.teacher.app.module.personal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.courses.CoursesTopicsModel;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.utils.StringUtils;

/**
 * 收藏课程Adapter
 */
@SuppressLint("InflateParams")
public class CollectCourseAdapter extends ListBaseAdapter<CoursesTopicsModel>
{
	private Context context;
	private Imageloader imageloader = null;
	/**
	 * Read in getRealView to choose the name/count pair; values other than 0 or 1 leave those two
	 * views unset.
	 */
	private int type = 0;

	public CollectCourseAdapter(Context context, int type)
	{
		this.context = context;
		this.imageloader = Imageloader.getInstance(context);
		this.type = type;
	}

	@Override
	protected View getRealView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		// tag key offset by position
		if (convertView != null && convertView.getTag(2130837604 + position) != null)
		{
			holder = (ViewHolder) convertView.getTag(2130837604 + position);
		}
		else
		{
			// Used when the recycled view carries no holder under the position-offset key: a new
			// row is inflated with no parent and given its own holder.
			convertView = getLayoutInflater(context).inflate(R.layout.item_listview_topics, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837604 + position);
		}

		CoursesTopicsModel mEntity = mDatas.get(position);
		// A null entry skips all binding, so the row keeps whatever its views already held.
		if (mEntity != null)
		{
			// A blank picture path skips the image load; a non-blank one is appended to a fixed
			// host prefix, so it must be a path rather than a full address.
			if (StringUtils.notBlank(mEntity.getPic()))
			{
				imageloader.DisplayImage("http://www.teachapp.example" + mEntity.getPic(), holder.iv_avatar);
			}

			if (type == 0)
			{
				holder.tv_username.setText(mEntity.getRealname());
				holder.tv_courseStudyNum.setText(mEntity.getCourseStudyNum() + "人已学");
			}
			else if (type == 1)
			{
				holder.tv_username.setText(mEntity.getTeachername());
				holder.tv_courseStudyNum.setText(mEntity.getCourseBuyNum() + "人购买");
			}

			holder.tv_courseTitle.setText(mEntity.getCourseTitle());
			// Zero or negative prices show the free label, so a price of 0 gives 免费; any positive
			// price is shown after the ￥ sign.
			if (mEntity.getCoursePrice() <= 0)
			{
				holder.tv_coursePrice.setText("免费");
			}
			else
			{
				holder.tv_coursePrice.setText("￥" + mEntity.getCoursePrice());
			}
		}
		return convertView;
	}

	/**
	 * Caches the five row views so binding needs no further findViewById calls for this row.
	 */
	class ViewHolder
	{
		private CircleImageView iv_avatar;
		private TextView tv_username;
		private TextView tv_courseTitle;
		private TextView tv_coursePrice;
		private TextView tv_courseStudyNum;

		public ViewHolder(View view)
		{
			this.iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
			this.tv_username = (TextView) view.findViewById(R.id.tv_username);
			this.tv_courseTitle = (TextView) view.findViewById(R.id.tv_courseTitle);
			this.tv_coursePrice = (TextView) view.findViewById(R.id.tv_coursePrice);
			this.tv_courseStudyNum = (TextView) view.findViewById(R.id.tv_courseStudyNum);
		}
	}
}
