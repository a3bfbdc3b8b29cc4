/*
 * Binds each MeCommentModel in the inherited mDatas list to a row built from the comment list item
 * layout. Each row shows the title, the lecturer, the publisher and the release time. The comment
 * time is hidden or shown according to the type field. A ViewHolder caches the five TextViews of
 * each inflated row, and blank timestamps fall back to the current time so the time labels always
 * carry a value.
 */
package com.velnora.teacher.app.module.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.comment.MeCommentModel;
import com.wbteam.mayi.base.adapter.ListBaseAdapter;
import com.wbteam.mayi.utils.DateUtils;
import com.wbteam.mayi.utils.StringUtils;

public class MeCommentAdapter extends ListBaseAdapter<MeCommentModel> {

	private Context context;
	
	/** 点评类型 */
	private CommentType type;
	
	enum CommentType{
		HAVE_COMMENT,
		/** 未点评 */
		WAIT_COMMENT;
	}
	
	public MeCommentAdapter(Context context){
		this.context = context;
	}
	
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is reused only if it holds a tag under a key offset by this position; otherwise a
		// new row and a new holder are made.
		if (convertView != null && convertView.getTag(2130837604 + position) != null) {
			holder = (ViewHolder) convertView.getTag(2130837604 + position);
		} else {
			convertView = 
					getLayoutInflater(context).inflate(R.layout.item_listview_me_comment, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(2130837604 + position);
		}
		
		// position must lie within mDatas, or get throws.
		MeCommentModel mEntity = mDatas.get(position);

		holder.tv_video_title.setText(mEntity.getCommentTitle());
		holder.tv_comment_name.setText("点评讲师：" + mEntity.getTeachername());
		holder.tv_release_name.setText("发布者：" + mEntity.getUsername());
		// A blank apply time falls back to the current time string, passed through the same
		// DateUtils.parseMMddHHmm call.
		if(StringUtils.notBlank(mEntity.getApplyTime())){
			holder.tv_release_time.setText("发布时间：" + DateUtils.parseMMddHHmm(mEntity.getApplyTime()));
		} else{
			holder.tv_release_time.setText("发布时间：" + DateUtils.parseMMddHHmm(DateUtils.getCurTimeStr()));
		}
		
		// INVISIBLE keeps the comment time's layout space, so rows keep the same height. Any other
		// type value, including null, takes the visible branch.
		if(type == CommentType.WAIT_COMMENT){
			holder.tv_comment_time.setVisibility(View.INVISIBLE);
		} else{
			holder.tv_comment_time.setVisibility(View.VISIBLE);
			// A blank comment time shows the current time, in the same way as the release time
			// above.
			if(StringUtils.notBlank(mEntity.getCommentTime())){
				holder.tv_comment_time.setText("点评时间：" + DateUtils.parseMMddHHmm(mEntity.getCommentTime()));
			} else{
				holder.tv_comment_time.setText("点评时间：" + DateUtils.parseMMddHHmm(DateUtils.getCurTimeStr()));
			}
		}
		
		return convertView;
	}
	
	/**
	 * Holds the five TextViews found once per inflated row, so rebinding skips the findViewById
	 * lookups.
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
