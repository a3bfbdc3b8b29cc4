/*
 * Binds each friend entry to a row with an avatar, the username and a second line. The second line
 * shows the company when one is set, and otherwise a role label chosen by the entry's type. Row
 * views are found once through the ViewHolder and filled from the base adapter's mDatas.
 */
package com.velnora.teacher.app.module.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.personal.FriendModel;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.utils.StringUtils;

/**
 * 朋友Adapter
 */
public class UserFriendAdapter extends ListBaseAdapter<FriendModel>
{
	private Context context;
	private Imageloader imageloader = null;

	public UserFriendAdapter(Context context)
	{
		this.context = context;
		this.imageloader = Imageloader.getInstance(context);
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
			convertView = getLayoutInflater(context).inflate(R.layout.item_listview_friends, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837604 + position);
		}

		// There is no null check here, so every entry in mDatas must be non-null.
		FriendModel mEntity = mDatas.get(position);
		if (StringUtils.notBlank(mEntity.getPic()))
		{
			imageloader.DisplayImage("http://www.teachapp.example" + mEntity.getPic(), holder.iv_avatar);
		}
		holder.tv_username.setText(mEntity.getUsername());
		// Company text takes priority over the role label; for example, type 1 with a blank
		// company shows 老师.
		if (StringUtils.notBlank(mEntity.getCompany()))
		{
			holder.tv_company.setText(mEntity.getCompany());
		}
		else
		{
			// Types other than 0, 1 or 2 set nothing, so the view keeps its previous text.
			switch (mEntity.getType())
			{
				case 0:
					holder.tv_company.setText("普通学员");
					break;
				case 1:
					holder.tv_company.setText("老师");
					break;
				case 2:
					holder.tv_company.setText("名师");
					break;
			}
		}

		return convertView;
	}

	/**
	 * Caches the avatar, username and company views found in one inflated row.
	 */
	class ViewHolder
	{
		private CircleImageView iv_avatar;
		private TextView tv_username;
		private TextView tv_company;

		public ViewHolder(View view)
		{
			this.iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
			this.tv_username = (TextView) view.findViewById(R.id.tv_username);
			this.tv_company = (TextView) view.findViewById(R.id.tv_company);
		}
	}
}
