/*
 * Holds VideoBean entries for the video upload list and keeps the context it is given; getRealView
 * leaves every row to the base adapter.
 */
package com.velnora.teacher.app.module.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velnora.teacher.app.db.model.VideoBean;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;

/**
 * 视频上传Adapter
 */
public class UserVideoUploadAdapter extends ListBaseAdapter<VideoBean>
{
	private Context mContext;

	public UserVideoUploadAdapter(Context context)
	{
		this.mContext = context;
	}

	@Override
	protected View getRealView(final int position, View convertView, ViewGroup parent)
	{
		return super.getRealView(position, convertView, parent);
	}
}
