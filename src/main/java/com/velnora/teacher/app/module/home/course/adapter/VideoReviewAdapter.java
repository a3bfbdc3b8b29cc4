/*
 * Binds comment rows for a list held by RecycleBaseAdapter, whose _data entries are cast to
 * CommentModel. Each bind fills avatar, name, like count, message and time. It then picks between
 * a delete icon and a reply link by comparing the comment's username with the signed-in user's
 * real name from AppContext. The click handlers only build and post events and change nothing in
 * _data here.
 */
package com.velnora.teacher.app.module.home.course.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.event.VideoReciteEvent;
import com.velnora.teacher.app.model.comment.homepage.CommentModel;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.wbteam.mayi.design.base.RecycleBaseAdapter;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.ui.widget.TweetTextView;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

/**
 * Comment list adapter. Like, reply and delete are not handled here. Each is posted as a
 * VideoReciteEvent on the default EventBus and told apart by tag and action_type: tag 2 with action_type
 * 1 is like, tag 2 with action_type 2 is reply, and tag 4 is delete.
 */
public class VideoReviewAdapter extends RecycleBaseAdapter {
    private Imageloader mImageloader = null;
    private Context mContext;

    /**
     * The image loader is fetched from the constructor's context and reused for every row.
     */
    public VideoReviewAdapter(Context context) {
        mContext = context;
        mImageloader = Imageloader.getInstance(mContext);
    }

    @SuppressLint("InflateParams") @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        return getLayoutInflater(parent.getContext()).inflate(R.layout.item_topics_comment, null);
    }

    @Override
    protected ViewHolder onCreateItemViewHolder(View view, int viewType) {
        return new ViewHolder(viewType, view);
    }

    @Override
    protected void onBindItemViewHolder(final RecycleBaseAdapter.ViewHolder holder, int position) {
        // The base binding runs first. The casts below assume every holder came from
        // onCreateItemViewHolder here and every data entry is a CommentModel.
        super.onBindItemViewHolder(holder, position);
        final ViewHolder vh = (ViewHolder) holder;
        final CommentModel item = (CommentModel) _data.get(position);
        // The real name is looked up again on each bind, so the next rebind reflects a change of
        // signed-in user.
        String mUserName = AppContext.getInstance().getUserInfo().getRealname();
        // A null entry leaves the recycled row showing the content of whatever item it held
        // before.
        if (item != null) {
            // A blank pic skips loading, so a recycled row keeps its old avatar; otherwise the
            // path is joined to a fixed host prefix.
            if (StringUtils.notBlank(item.getPic())) {
                mImageloader.DisplayImage("http://www.app-host.example" + item.getPic(), vh.iv_avatar);
            }
            vh.tv_name.setText(item.getUsername());

            vh.tv_like_num.setText(item.getLikeNum());
            // Listeners are set on every bind and replace the previous item's listener, so a
            // recycled row always posts the id of the comment it now shows.
            vh.tv_like_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoReciteEvent event = new VideoReciteEvent();
                    event.setTag(2); // 点赞评论
                    event.setAction_type(1); // 点赞评论
                    event.setCommentId(item.getId());

                    EventBus.getDefault().post(event);
                }
            });

            // Serialises the whole item to JSON on every bind for the debug log.
            Logger.d("TAG", "评论Item:" + JSON.toJSONString(item));

            // For example, if the real name is X, a comment by X shows delete and hides reply,
            // while a comment by Y shows reply. A blank username always takes the reply branch.
            if (StringUtils.notBlank(item.getUsername()) && item.getUsername().equals(mUserName)) {
                ViewUtils.setGone(vh.tv_user_reply);
                ViewUtils.setVisible(vh.iv_comment_delete);

                vh.iv_comment_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoReciteEvent event = new VideoReciteEvent();
                        event.setTag(4); // 删除评论
                        event.setCommentId(item.getId());

                        EventBus.getDefault().post(event);
                    }
                });
            } else {
                ViewUtils.setVisible(vh.tv_user_reply);
                ViewUtils.setGone(vh.iv_comment_delete);

                // Both branches set visibility explicitly, because recycled rows may arrive in
                // either configuration.
                vh.tv_user_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoReciteEvent event = new VideoReciteEvent();
                        event.setTag(2);
                        event.setAction_type(2); // 回复评论
                        event.setCommentId(item.getId());
                        // A reply targets the tapped comment: its id is used as both comment id
                        // and parent id, and its author becomes the recipient.
                        event.setParentID(item.getId());
                        event.setToUserId(item.getFromUserId());
                        event.setTousername(item.getUsername());

                        EventBus.getDefault().post(event);
                    }
                });
            }

            // A non-blank recipient name is added in front with a full-width colon; recipient X
            // and content hi give @X：hi.
            if (StringUtils.notBlank(item.getToUserName())) {
                vh.tv_comment_message.setText("@" + item.getToUserName() + "："  + item.getCommentContent());
            } else {
                vh.tv_comment_message.setText(item.getCommentContent());
            }

            // The time string is shown as received, without reformatting.
            vh.tv_comment_time.setText(item.getCreated_at());
        }
    }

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
            // This field is bound to the tv_nickname view id, not a tv_name id.
            tv_name = (TextView) view.findViewById(R.id.tv_nickname);
            tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
            tv_comment_message = (TweetTextView) view.findViewById(R.id.tv_comment_message);
            tv_comment_time = (TextView) view.findViewById(R.id.tv_comment_time);
            tv_user_reply = (TextView) view.findViewById(R.id.tv_user_reply);
            iv_comment_delete = (ImageView) view.findViewById(R.id.iv_comment_delete);
        }
    }
}
