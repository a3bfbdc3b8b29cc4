/*
 * Lists the user's videos, showing each one's title, creation time, review or upload state with
 * progress, and an optional checkbox for choosing videos. Selection is kept in delMap, keyed by
 * video id, so it follows the video rather than the row position; setChecked, the checkbox clicks,
 * selectCount, isSelect and getDelMap all read or write that one map. setShowCheckbox and
 * setShowCheckBox toggle or set whether the checkbox area is shown, then redraw the list. An
 * optional ViewInvalidateListener is called while each non-null video is bound.
 */
package com.velnora.teacher.app.module.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.db.model.VideoBean;
import com.velnora.teacher.app.ui.widget.MySeekBar;
import com.velnora.teacher.app.utils.ViewInvalidateListener;
import com.wbteam.mayi.utils.DateUtils;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserVideoAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	/**
	 * May be null, in which case getCount reports 0 and getItem returns null.
	 */
	private List<VideoBean> mVideoBeans;
	private Context context;

	/**
	 * Maps a video id to its selected flag; an id mapped to false counts as not selected, the same
	 * as an absent id.
	 */
	private Map<Integer, Boolean> delMap = new HashMap<Integer, Boolean>();
	private boolean showCheckBox = false;

	private ViewInvalidateListener mListener;

	public UserVideoAdapter(Context context, List<VideoBean> mVideoBeans)
	{
		this.context = context;
		this.mVideoBeans = mVideoBeans;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return mVideoBeans == null ? 0 : mVideoBeans.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mVideoBeans == null ? null : mVideoBeans.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setViewInvalidateListener(ViewInvalidateListener mListener)
	{
		this.mListener = mListener;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must do that for the
	 * list to redraw.
	 */
	public void setVideoBeans(List<VideoBean> videoBeans)
	{
		this.mVideoBeans = videoBeans;
	}

	/**
	 * Flips the current visibility, so hidden becomes shown and shown becomes hidden, then
	 * redraws.
	 */
	public void setShowCheckbox()
	{
		showCheckBox = !showCheckBox;
		notifyDataSetChanged();
	}

	public void setShowCheckBox(boolean showCheckbox)
	{
		this.showCheckBox = showCheckbox;
		notifyDataSetChanged();
	}

	/**
	 * Counts only ids whose flag is true; ids toggled back to false stay in the map but are
	 * skipped. For example, {3:true, 5:false, 8:true} gives 2.
	 */
	public int selectCount()
	{
		int ct = 0;
		for (Integer key : delMap.keySet())
		{
			if (delMap.get(key))
			{
				ct++;
			}
		}
		return ct;
	}

	/**
	 * false empties the map; true marks every video in the current list as selected and leaves any
	 * other ids already in the map in place.
	 */
	public void setChecked(boolean checked)
	{
		if (!checked)
		{
			delMap.clear();
		}
		else
		{
			for (int i = 0; i < mVideoBeans.size(); i++)
			{
				delMap.put(mVideoBeans.get(i).getId(), true);
			}
		}
		notifyDataSetChanged();
	}

	public Map<Integer, Boolean> getDelMap()
	{
		return delMap;
	}

	/**
	 * Absent ids read as false.
	 */
	public boolean isSelect(Integer id)
	{
		return delMap.containsKey(id) ? delMap.get(id) : false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// tag key offset by position
		if (convertView != null && convertView.getTag(2130837604 + position) != null)
		{
			holder = (ViewHolder) convertView.getTag(2130837604 + position);
		}
		else
		{
			convertView = mInflater.inflate(R.layout.item_video_upload_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837604 + position);
		}

		final VideoBean videoBean = mVideoBeans.get(position);
		if (videoBean != null)
		{
			holder.tv_video_name.setText(StringUtils.notBlank(videoBean.getCourseTitle()) ? videoBean.getCourseTitle() : "未命名");
			// Any state other than 0 to 4 or 6 leaves the state text and the progress views as
			// they were.
			switch (videoBean.getState())
			{
				case 0:
					holder.tv_video_state.setText("审核未通过");
					holder.tv_video_state.setTextColor(context.getResources().getColor(R.color.red));
					ViewUtils.setGone(holder.tv_upload_progress);
					ViewUtils.setGone(holder.seekbar_play_progress);
					break;

				case 1:
					holder.tv_video_state.setText("审核中");
					holder.tv_video_state.setTextColor(context.getResources().getColor(R.color.blue));
					ViewUtils.setGone(holder.tv_upload_progress);
					ViewUtils.setGone(holder.seekbar_play_progress);
					break;

				// The bar is reset to 0 but not hidden, while the percentage text is hidden.
				case 2:
					holder.tv_video_state.setText("等待上传");
					holder.tv_video_state.setTextColor(context.getResources().getColor(R.color.text_color_gray));
					ViewUtils.setGone(holder.tv_upload_progress);
					holder.seekbar_play_progress.setProgress(0);
					break;

				// States 3 and 4 show the stored progress both as text and on the bar; a progress
				// of 45 shows 45% and moves the bar to 45.
				case 3:
					holder.tv_video_state.setText("视频上传中");
					holder.tv_video_state.setTextColor(context.getResources().getColor(R.color.blue));
					holder.tv_upload_progress.setText(videoBean.getVideo_progress() + "%");
					holder.seekbar_play_progress.setProgress(videoBean.getVideo_progress());
					break;

				case 4:
					holder.tv_video_state.setText("视频上传暂停，点击继续");
					holder.tv_video_state.setTextColor(context.getResources().getColor(R.color.text_color_gray));
					holder.tv_upload_progress.setText(videoBean.getVideo_progress() + "%");
					holder.seekbar_play_progress.setProgress(videoBean.getVideo_progress());
					break;

				case 6:
					holder.tv_video_state.setText("未上传");
					holder.tv_video_state.setTextColor(context.getResources().getColor(R.color.text_color_gray));
					holder.seekbar_play_progress.setProgress(0);
					ViewUtils.setGone(holder.tv_upload_progress);
					ViewUtils.setGone(holder.seekbar_play_progress);
					break;
			}

			// A blank created_at string falls back to formatting create_time through
			// java.sql.Date, whose constructor takes epoch milliseconds.
			if (StringUtils.notBlank(videoBean.getCreated_at()))
			{
				holder.tv_create_time.setText(videoBean.getCreated_at());
			}
			else
			{
				holder.tv_create_time.setText(DateUtils.getDateString(new Date(videoBean.getCreate_time())));
			}

			if (showCheckBox)
			{
				holder.mCheckLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.mCheckLayout.setVisibility(View.GONE);
			}

			// Runs once for each bound video, after the checkbox visibility has been set.
			if (mListener != null)
			{
				mListener.invalidate();
			}

			if (isSelect(videoBean.getId()))
			{
				holder.mCheckIV.setImageDrawable(context.getResources().getDrawable(R.drawable.item_checkbox_pressed));
			}
			else
			{
				holder.mCheckIV.setImageDrawable(context.getResources().getDrawable(R.drawable.item_checkbox_normal));
			}

			// Tapping the checkbox area flips this video's flag in delMap and redraws, which
			// rebinds the check image from isSelect.
			holder.mCheckLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (isSelect(videoBean.getId()))
					{
						delMap.put(videoBean.getId(), false);
					}
					else
					{
						delMap.put(videoBean.getId(), true);
					}
					notifyDataSetChanged();
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches the checkbox, title, time, state and progress views found in one inflated row.
	 */
	public class ViewHolder
	{
		private RelativeLayout mCheckLayout;
		private ImageView mCheckIV;
		private TextView tv_video_name; // 视频名称
		private TextView tv_create_time; // 创建时间
		private TextView tv_video_state; // 视频状态
		private TextView tv_upload_progress; // 上传进度
		private MySeekBar seekbar_play_progress; // 上传进度条

		public ViewHolder(View view)
		{
			this.mCheckLayout = (RelativeLayout) view.findViewById(R.id.rl_checkbox);
			this.mCheckIV = (ImageView) view.findViewById(R.id.iv_checkbox);
			this.tv_video_name = (TextView) view.findViewById(R.id.tv_video_name);
			this.tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
			this.seekbar_play_progress = (MySeekBar) view.findViewById(R.id.seekbar_play_progress);
			this.tv_video_state = (TextView) view.findViewById(R.id.tv_video_state);
			this.tv_upload_progress = (TextView) view.findViewById(R.id.tv_upload_progress);
		}
	}
}
