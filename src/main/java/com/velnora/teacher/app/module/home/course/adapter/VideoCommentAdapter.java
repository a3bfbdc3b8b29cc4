/*
 * Drives a one-row RecyclerView that shows either a teacher profile with recommended courses or a
 * loading or error panel. Callers pass data in with setCommentModel and setRecommendList, which do
 * not refresh anything. They then call setState, whose notifyDataSetChanged makes onBindViewHolder
 * rebuild the row for the current state. Recommended courses are inflated by hand into a
 * LinearLayout inside that row, not added as adapter items. Taps on the loading panel go to the
 * OnSingleViewClickListener given to the constructor.
 */
package com.velnora.teacher.app.module.home.course.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.courses.CoursesCommentModel;
import com.velnora.teacher.app.model.home.course.VideoCommentModel;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.teacher.TeacherCenterActivity;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.ui.widget.LoadingLayout;
import com.wbteam.mayi.ui.widget.TweetTextView;
import com.wbteam.mayi.utils.DeviceUtils;
import com.wbteam.mayi.utils.StringUtils;

import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.ViewHolder> {
	private static final String TAG = "TopicsDetailAdapter";
	public static final int STATE_INFO = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_LOADING = 2;
	private Imageloader mImageloader = null;
	/**
	 * Starts at 0, so until setState is first called the row binds as STATE_INFO. Values other
	 * than the three constants fall to the default branch, which leaves the views as they were.
	 */
	private int state;
	private Context context;
	private OnSingleViewClickListener mListener;

	/**
	 * Both are read only inside onBindViewHolder, so changing them has no visible effect until the
	 * next setState.
	 */
	private VideoCommentModel commentModel;
	private List<CoursesCommentModel> courseList = null;

	public VideoCommentAdapter(Context context, OnSingleViewClickListener lis) {
		this.context = context;
		mListener = lis;
		mImageloader = Imageloader.getInstance(context);
	}

	public void setCommentModel(VideoCommentModel commentModel) {
		this.commentModel = commentModel;
	}

	public void setRecommendList(List<CoursesCommentModel> courseList) {
		this.courseList = courseList;
	}

	/**
	 * This is the only call here that triggers a rebind, so call it after the two setters.
	 */
	public void setState(int state) {
		this.state = state;
		Log.e(TAG, "set state :" + state);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// There is always exactly one row; which content it shows depends on state, not on
		// position.
		return 1;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		switch (state) {
			case STATE_INFO:
				// Error type 4 goes with the info content being visible, just as types 1 and 2 go
				// with it being hidden.
				holder.loading_layout.setErrorType(4);
				holder.ll_topics_info.setVisibility(View.VISIBLE);
				// A null model leaves the info area visible but still holding whatever text and
				// image it had before.
				if (commentModel != null) {
					// A blank pic path skips loading, so the avatar keeps its previous image;
					// otherwise the path is appended to a fixed host prefix.
					if (StringUtils.notBlank(commentModel.getPic())) {
						mImageloader.DisplayImage("http://www.app-host.example" + commentModel.getPic(), holder.iv_avatar);
					}

					// The listener reads the commentModel field at click time, so after a new
					// model and rebind it sends the new teacher id.
					holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, TeacherCenterActivity.class);
							intent.putExtra("teacher_id", commentModel.getTeacherId());
							context.startActivity(intent);
						}
					});

					holder.tv_user_name.setText(commentModel.getTeachername());
					holder.tv_user_company.setText(commentModel.getCompany());
					// Two full-width spaces are added in front as a first-line indent.
					holder.tv_teacher_intro.setText("　　"+commentModel.getIntro());

					if (courseList != null && courseList.size() > 0) {
						holder.ll_recommend_list.setVisibility(View.VISIBLE);
						// the single holder is rebound on every state change
						holder.ll_recommend_list.removeAllViews();

						// Each bind rebuilds every item from scratch, so a list of three courses
						// always leaves exactly three child views, however many times setState
						// runs.
						for (int i = 0; i < courseList.size(); i++) {
							View itemView = LayoutInflater.from(context).inflate(
									R.layout.item_listview_topics, null);

							final LinearLayout ll_recommend_item = (LinearLayout) itemView.findViewById(R.id.ll_recommend_item);
							CircleImageView iv_avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
							TextView tv_username = (TextView) itemView.findViewById(R.id.tv_username);
							TextView tv_courseTitle = (TextView) itemView.findViewById(R.id.tv_courseTitle);
							TextView tv_coursePrice = (TextView) itemView.findViewById(R.id.tv_coursePrice);
							TextView tv_courseStudyNum = (TextView) itemView.findViewById(R.id.tv_courseStudyNum);

							// Inside the loop this local hides the commentModel field, so the code
							// below refers to the recommended course at index i.
							final CoursesCommentModel commentModel = courseList.get(i);
							if (StringUtils.notBlank(commentModel.getPic())) {
								mImageloader.DisplayImage("http://www.app-host.example" + commentModel.getPic(), iv_avatar);
							}

							tv_username.setText(commentModel.getTeachername());
							tv_courseTitle.setText(commentModel.getCourseTitle());

							// A price of zero or less shows the free label; any other price, for
							// example 30, is shown as ￥30.
							if (commentModel.getCoursePrice() <= 0) {
								tv_coursePrice.setText("免费");
							} else {
								tv_coursePrice.setText("￥" + commentModel.getCoursePrice());
							}

							// The play count gets a fixed suffix, so 12 is shown as 12人已学.
							tv_courseStudyNum.setText(commentModel.getCoursePlayView() + "人已学");

							ll_recommend_item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The constructor's context must be an Activity, because it is
									// cast and finished here. The current screen is replaced by a
									// new ReciteVideoActivity that carries the course id.
									Activity activity = (Activity) context;
									Intent intent_recite = new Intent(activity, ReciteVideoActivity.class);
									intent_recite.putExtra("id", commentModel.getId());
									activity.startActivity(intent_recite);
									activity.finish();
								}
							});

							// Items are inflated with a null parent, so the layout params in their
							// XML are dropped. These params supply full width, wrapped height and
							// a 20 dp gap below each item.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params.bottomMargin = DeviceUtils.dp2px(context, 20f);
							holder.ll_recommend_list.addView(itemView, params);
						}
					} else {
						// A null or empty list hides the whole section.
						holder.ll_recommend_list.setVisibility(View.GONE);
					}
				}
				break;
			case STATE_ERROR: // 读取错误
				// The error and loading states only hide the info area; recommended items built by
				// the last info bind stay in the hidden layout.
				holder.loading_layout.setErrorType(1);
				holder.ll_topics_info.setVisibility(View.GONE);
				break;
			case STATE_LOADING: // 数据加载中...
				holder.loading_layout.setErrorType(2);
				holder.ll_topics_info.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		// The listener is registered again on every bind and in every state. With a null listener,
		// no click handler is ever set on the loading layout.
		if (mListener != null) {
			holder.loading_layout.setOnLayoutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onSingleViewClick(v);
				}
			});
		}
	}

	public interface OnSingleViewClickListener {
		public void onSingleViewClick(View v);
	}

	@SuppressLint("InflateParams")
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The layout is inflated without a parent, which the lint suppression covers; its context
		// comes from the RecyclerView.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_video_comment, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	/**
	 * Looks up the row's child views once, so each rebind only has to set their content.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout ll_topics_info;
		private CircleImageView iv_avatar;  // 头像
		private TextView tv_create_at;  // 时间
		private TextView tv_user_name;
		private TextView tv_user_company;
		private TweetTextView tv_teacher_intro;
		private LinearLayout ll_recommend_list;
		private LoadingLayout loading_layout;

		public ViewHolder(View currentView) {
			super(currentView);
			ll_topics_info = (LinearLayout) currentView.findViewById(R.id.ll_topics_info);
			iv_avatar = (CircleImageView) currentView.findViewById(R.id.iv_avatar);
			tv_create_at = (TextView) currentView.findViewById(R.id.tv_create_at);
			tv_user_name = (TextView) currentView.findViewById(R.id.tv_user_name);
			tv_user_company = (TextView) currentView.findViewById(R.id.tv_user_company);
			tv_teacher_intro = (TweetTextView) currentView.findViewById(R.id.tv_teacher_intro);
			ll_recommend_list = (LinearLayout) currentView.findViewById(R.id.ll_recommend_list);
			loading_layout = (LoadingLayout) currentView.findViewById(R.id.loading_layout);
		}
	}
}
