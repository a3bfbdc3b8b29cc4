/*
 * Binds a topic's comments into recycler rows, and sends taps out as TopicsDetailEvent posts on
 * the default EventBus instead of acting on them here. A subscriber elsewhere performs the like,
 * reply or delete. Each bind compares the comment's username with the logged-in user's username
 * from AppContext. An own comment shows a delete button; anyone else's shows a reply button. The
 * image loader obtained in the constructor loads avatars during bind.
 */
package com.velnora.teacher.app.module.home.topics.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.event.TopicsDetailEvent;
import com.velnora.teacher.app.model.comment.homepage.CommentModel;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.wbteam.mayi.design.base.RecycleBaseAdapter;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.ui.widget.TweetTextView;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

public class TopicsCommentAdapter extends RecycleBaseAdapter {

	private Context context;

	public TopicsCommentAdapter(Context context) {

		this.context = context;
		// Field initializers run before the constructor body, so this assignment is not undone by
		// the null initializer declared further down.
		mImageloader = Imageloader.getInstance(context);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateItemView(ViewGroup parent, int viewType) {

		LayoutInflater inflater = getLayoutInflater(parent.getContext());
		View view = inflater.inflate(R.layout.item_topics_comment, null);

		return view;
	}

	@Override
	protected ViewHolder onCreateItemViewHolder(View view, int viewType) {

		return new ViewHolder(viewType, view);
	}

	@Override
	protected void onBindItemViewHolder(RecycleBaseAdapter.ViewHolder vHolder, int position) {
		super.onBindItemViewHolder(vHolder, position);
		final ViewHolder holder = (ViewHolder) vHolder;
		// Each element of the base adapter's _data must be a CommentModel.
		final CommentModel item = (CommentModel) _data.get(position);
		// Read once per bind and compared below against each comment's author.
		String userName = AppContext.getInstance().getUserInfo().getUsername();
		// A null item leaves every view in the recycled holder as it was.
		if (item != null) {
			// When the picture path is blank no load is issued, so the avatar view keeps whatever
			// it already shows.
			if (StringUtils.notBlank(item.getPic())) {
				mImageloader.DisplayImage("http://www.lessons.example" + item.getPic(), holder.iv_avatar);
			}

			holder.tv_name.setText(item.getRealname());
			holder.tv_like_num.setText(item.getLikeNum());

			holder.tv_like_num.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Likes and replies both post tag 2, and action_type 1 versus 2 tells them apart.
					// A reply also carries the target username.
					TopicsDetailEvent event = new TopicsDetailEvent();
					event.setTag(2);
					event.setAction_type(1);
					event.setParentID(item.getId());
					EventBus.getDefault().post(event);
				}
			});
			// Both branches set both buttons' visibility, so a recycled row never keeps the other
			// branch's buttons.
			if (item.getUsername().equals(userName)) {
				ViewUtils.setVisible(holder.iv_comment_delete);
				ViewUtils.setGone(holder.tv_user_reply);
				holder.iv_comment_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						TopicsDetailEvent event = new TopicsDetailEvent();
						// Tag 3 asks for deletion and carries only the comment id as parentID.
						event.setTag(3);
						event.setParentID(item.getId());
						EventBus.getDefault().post(event);
					}
				});
			} else {
				ViewUtils.setGone(holder.iv_comment_delete);
				ViewUtils.setVisible(holder.tv_user_reply);
				holder.tv_user_reply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						TopicsDetailEvent event = new TopicsDetailEvent();
						event.setTag(2);
						event.setAction_type(2);
						event.setParentID(item.getId());
						// The reply targets this comment's author, so the subscriber knows whom
						// the reply is addressed to.
						event.setTousername(item.getUsername());
						EventBus.getDefault().post(event);
					}
				});
			}

			// When a target name exists, the message is prefixed with "@", that name and a
			// full-width colon: target "X" and content "ok" show "@X：ok".
			if (StringUtils.notBlank(item.getToRealname())) {
				holder.tv_comment_message.setText("@" + item.getToRealname() + "：" + item.getCommentContent());
			} else {
				holder.tv_comment_message.setText(item.getCommentContent());
			}
			holder.tv_comment_time.setText(item.getCreated_at());
		}
	}
	/**
	 * Created in the constructor and shared by all rows for avatar loading.
	 */
	private Imageloader mImageloader = null;
	private Dialog mDialog = null;

	public static class ViewHolder extends RecycleBaseAdapter.ViewHolder {

		private CircleImageView iv_avatar;
		private TextView tv_name;
		private TextView tv_like_num;
		private TweetTextView tv_comment_message;
		private TextView tv_comment_time;
		private TextView tv_user_reply;
		private ImageView iv_comment_delete;

		public ViewHolder(int viewType, View view) {
			super(viewType, view);
			iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
			tv_name = (TextView) view.findViewById(R.id.tv_nickname);
			tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
			tv_comment_message = (TweetTextView) view.findViewById(R.id.tv_comment_message);
			tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
			tv_user_reply = (TextView) view.findViewById(R.id.tv_user_reply);
			iv_comment_delete = (ImageView) view.findViewById(R.id.iv_comment_delete);
		}
	}

}
