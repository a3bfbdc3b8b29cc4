/*
 * Binds each WaitCommentModel in the inherited mDatas list to a row built from the same item
 * layout that MeCommentAdapter uses. Each row shows the apply title, the lecturer, the publisher
 * and the release time. The comment-time view is always hidden, whatever the type field holds. A
 * ViewHolder caches the row's TextViews between bindings.
 */
package com.velnora.teacher.app.module.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.comment.WaitCommentModel;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.utils.DateUtils;
import com.wbteam.mayi.utils.StringUtils;

public class WaitCommentAdapter extends ListBaseAdapter<WaitCommentModel> {

	private Context context;
	
	/** 点评类型 */
	private CommentType type;
	
	enum CommentType{
		HAVE_COMMENT,
		/** 未点评 */
		WAIT_COMMENT;
	}
	
	public WaitCommentAdapter(Context context){
		this.context = context;
	}
	
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The reuse check matches a tag stored under a key offset by this position; a miss
		// inflates a new row and holder.
		if (convertView != null && convertView.getTag(2130837604 + position) != null) {
			holder = (ViewHolder) convertView.getTag(2130837604 + position);
		} else {
			convertView = 
					getLayoutInflater(context).inflate(R.layout.item_listview_me_comment, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837604 + position);
		}
		
		// position must be within mDatas, or get throws.
		WaitCommentModel mEntity = mDatas.get(position);

		holder.tv_video_title.setText(mEntity.getApplyTitle());

		holder.tv_comment_name.setText("点评讲师：" + mEntity.getTeacherName());
		holder.tv_release_name.setText("发布者：" + mEntity.getUserName());
		
		// A blank or missing apply time shows the current time instead, so the label is never left
		// without a time.
		if(StringUtils.notBlank(mEntity.getApplyTime())){
			holder.tv_release_time.setText("发布时间:" + DateUtils.parseMMddHHmm(mEntity.getApplyTime()));
		} else{
			holder.tv_release_time.setText("发布时间:" + DateUtils.parseMMddHHmm(DateUtils.getCurTimeStr()));
		}
		
		// This is hidden on every bind. INVISIBLE keeps its space, so rows line up with the shared
		// layout.
		holder.tv_comment_time.setVisibility(View.INVISIBLE);
		
		return convertView;
	}
	
	/**
	 * Holds the five TextViews looked up once per inflated row.
	 */
	class ViewHolder {

		/** 视频标题 */
		private TextView tv_video_title;
		/** 点评讲师姓名 */
		private TextView tv_comment_name;
		/** 发布者姓名 */
		private TextView tv_release_name;
		/** 发布时间 */
		private TextView tv_release_time;
		/** 点评时间 */
		private TextView tv_comment_time;
		
		public ViewHolder(View view) {
			tv_video_title = (TextView) view.findViewById(R.id.tv_video_title);
			tv_comment_name = (TextView) view.findViewById(R.id.tv_comment_name);
			tv_release_name = (TextView) view.findViewById(R.id.tv_release_name);
			tv_release_time = (TextView) view.findViewById(R.id.tv_release_time);
			tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
		}
	}
}
