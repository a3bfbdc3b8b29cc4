/*
 * Shows finished videos with their course title, a review status and the last update time, one row
 * per VideoBean in the base adapter's mDatas. Only state 0 is shown as rejected; every other state
 * is shown as under review.
 */
package com.velnora.teacher.app.module.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.db.model.VideoBean;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;

public class VideoFinishAdapter extends ListBaseAdapter<VideoBean>
{
	private LayoutInflater mInflater = null;

	public VideoFinishAdapter(Context context)
	{
		// mContext is the base adapter's field, set here so getRealView can read colors from
		// resources.
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent)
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
			convertView = mInflater.inflate(R.layout.item_video_finish_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837604 + position);
		}

		VideoBean videoEntity = mDatas.get(position);
		if (videoEntity != null)
		{
			holder.tv_video_name.setText(videoEntity.getCourseTitle());
			// State 0 gives a red 审核未通过; any other value, such as 2, gives a blue 审核中.
			if (videoEntity.getState() == 0)
			{
				holder.tv_video_state.setTextColor(mContext.getResources().getColor(R.color.red));
				holder.tv_video_state.setText("审核未通过");
			}
			else
			{
				holder.tv_video_state.setText("审核中");
				holder.tv_video_state.setTextColor(mContext.getResources().getColor(R.color.blue));
			}
			// The time view is filled from updated_at, not from a creation time.
			holder.tv_create_time.setText(videoEntity.getUpdated_at());
		}

		return convertView;
	}

	/**
	 * Caches the title, time and state views found in one inflated row.
	 */
	public class ViewHolder
	{
		private TextView tv_video_name; // 视频名称
		private TextView tv_create_time; // 创建时间
		private TextView tv_video_state; // 视频状态

		public ViewHolder(View view)
		{
			this.tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
			this.tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
			this.tv_video_state = (TextView) view.findViewById(R.id.tv_video_state);
		}
	}
}
