/*
 * Drives a one-row RecyclerView that shows one student entry or a loading or error panel. The
 * entry has avatar, name, student type, course title, date, message, four star marks and a list of
 * recommended courses. Callers set data with setReciteModel and setRecommendList, which do not
 * refresh. They then call setState, whose notifyDataSetChanged makes onBindViewHolder rebuild the
 * row for that state. Recommended courses are inflated into a LinearLayout inside the row rather
 * than added as adapter items. Taps on the loading panel are forwarded to the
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
import com.velnora.teacher.app.model.home.course.VideoReciteModel;
import com.velnora.teacher.app.module.home.course.ReciteVideoActivity;
import com.velnora.teacher.app.module.home.student.StudentCenterActivity;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.velnora.teacher.app.ui.widget.StarBar;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.ui.widget.LoadingLayout;
import com.wbteam.mayi.ui.widget.TweetTextView;
import com.wbteam.mayi.utils.DateUtils;
import com.wbteam.mayi.utils.DeviceUtils;
import com.wbteam.mayi.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class VideoReciteAdapter extends RecyclerView.Adapter<VideoReciteAdapter.ViewHolder> {
	private static final String TAG = "TopicsDetailAdapter";
	public static final int STATE_INFO = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_LOADING = 2;
	private Imageloader mImageloader = null;
	/**
	 * Starts at 0, so the row binds as STATE_INFO until setState is called. Unknown values hit the
	 * default branch and change nothing.
	 */
	private int state;
	private Context context;
	private OnSingleViewClickListener mListener;

	/**
	 * Read only when binding, so setting these alone does not redraw; call setState afterwards.
	 */
	private VideoReciteModel reciteModel;
	private List<CoursesCommentModel> courseList = null;

	public VideoReciteAdapter(Context context, OnSingleViewClickListener lis) {
		this.context = context;
		mListener = lis;
		mImageloader = Imageloader.getInstance(context);
	}

	public void setReciteModel(VideoReciteModel reciteModel) {
		this.reciteModel = reciteModel;
	}

	public void setRecommendList(List<CoursesCommentModel> courseList) {
		this.courseList = courseList;
	}

	/**
	 * The only method that triggers a rebind.
	 */
	public void setState(int state) {
		this.state = state;
		Log.e(TAG, "set state :" + state);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Always one row; state, not position, decides what it shows.
		return 1;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		switch (state) {
			case STATE_INFO:
				// Error type 4 goes with the visible info area, while types 1 and 2 go with it
				// being hidden.
				holder.loading_layout.setErrorType(4);
				holder.ll_topics_info.setVisibility(View.VISIBLE);
				// A null model leaves the info area visible with its earlier contents untouched.
				if (reciteModel != null) {
					// A blank pic path skips loading and keeps the old image; otherwise the path
					// is joined to a fixed host prefix.
					if (StringUtils.notBlank(reciteModel.getPic())) {
						mImageloader.DisplayImage("http://www.app-host.example" + reciteModel.getPic(), holder.iv_avatar);
					}

					// The field is read at click time, so after a rebind with a new model the
					// click sends the new user id under student_id.
					holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, StudentCenterActivity.class);
							intent.putExtra("student_id", reciteModel.getUserId());
							context.startActivity(intent);
						}
					});

					// The section title is a fixed label, set again on every bind.
					holder.tv_usertype_title.setText("演奏学员");
					holder.tv_user_name.setText(reciteModel.getUsername());
					// Type 0 maps to the ordinary-student label; every other value, such as 1 or
					// 2, maps to the teacher-student label.
					holder.tv_user_type.setText(reciteModel.getType() == 0 ? "普通学员" : "教师学员");
					holder.tv_course_title.setText(reciteModel.getCourseTitle());
					// The created_at string is parsed and then formatted again through DateUtils
					// before it is shown.
					Date date = DateUtils.String3Date(reciteModel.getCreated_at());
					holder.tv_create_at.setText(DateUtils.date3String(date));
					// Two full-width spaces in front indent the first line of the message.
					holder.tv_courses_intro.setText("　　"+reciteModel.getMessage());

					// The four star bars take the a, b, c and d counts in that order. The
					// read-only setup happens once in the ViewHolder, so binding only sets the
					// marks.
					holder.starBar_01.setStarMark(reciteModel.getaNum());
					holder.starBar_02.setStarMark(reciteModel.getbNum());
					holder.starBar_03.setStarMark(reciteModel.getcNum());
					holder.starBar_04.setStarMark(reciteModel.getdNum());

					if (courseList != null && courseList.size() > 0) {
						holder.ll_recommend_list.setVisibility(View.VISIBLE);
						// the single holder is rebound on every state change
						holder.ll_recommend_list.removeAllViews();

						// The removeAllViews above clears the previous items, so the section
						// always holds one child per list entry, however many times the row is
						// rebound.
						for (int i = 0; i < courseList.size(); i++) {
							View itemView = LayoutInflater.from(context).inflate(
									R.layout.item_listview_topics, null);

							final LinearLayout ll_recommend_item = (LinearLayout) itemView.findViewById(R.id.ll_recommend_item);
							CircleImageView iv_avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
							TextView tv_username = (TextView) itemView.findViewById(R.id.tv_username);
							TextView tv_courseTitle = (TextView) itemView.findViewById(R.id.tv_courseTitle);
							TextView tv_coursePrice = (TextView) itemView.findViewById(R.id.tv_coursePrice);
							TextView tv_courseStudyNum = (TextView) itemView.findViewById(R.id.tv_courseStudyNum);

							// This local hides nothing from the outer scope, but its name differs
							// from reciteModel; everything below refers to course i.
							final CoursesCommentModel commentModel = courseList.get(i);
							if (StringUtils.notBlank(commentModel.getPic())) {
								mImageloader.DisplayImage("http://www.app-host.example" + commentModel.getPic(), iv_avatar);
							}

							tv_username.setText(commentModel.getTeachername());
							tv_courseTitle.setText(commentModel.getCourseTitle());

							// A price of zero or below shows the free label; for example, 45
							// becomes ￥45.
							if (commentModel.getCoursePrice() <= 0) {
								tv_coursePrice.setText("免费");
							} else {
								tv_coursePrice.setText("￥" + commentModel.getCoursePrice());
							}

							// The play count gets a fixed suffix, so 8 is shown as 8人已学.
							tv_courseStudyNum.setText(commentModel.getCoursePlayView() + "人已学");

							ll_recommend_item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The context must be an Activity for this cast. The current
									// screen finishes and a new ReciteVideoActivity opens with the
									// course id.
									Activity activity = (Activity) context;
									Intent intent_recite = new Intent(activity, ReciteVideoActivity.class);
									intent_recite.putExtra("id", commentModel.getId());
									activity.startActivity(intent_recite);
									activity.finish();
								}
							});

							// Items were inflated without a parent and lost their XML params.
							// These params give full width, wrapped height and a 20 dp bottom gap.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params.bottomMargin = DeviceUtils.dp2px(context, 20f);
							holder.ll_recommend_list.addView(itemView, params);
						}
					} else {
						// A null or empty list hides the recommendation section.
						holder.ll_recommend_list.setVisibility(View.GONE);
					}
				}
				break;
			case STATE_ERROR: // 读取错误
				// Error and loading states hide only the info area; the views it contains keep
				// their earlier contents.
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

		// The listener is set again on every bind; when no listener was given, the loading layout
		// has no click handler.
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
		// Inflated with a null parent under the lint suppression, using the RecyclerView's
		// context.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_video_recite, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private LinearLayout ll_topics_info;
		private TextView tv_usertype_title;
		private CircleImageView iv_avatar;  // 头像
		private TextView tv_create_at;  // 时间
		private TextView tv_user_name;
		private TextView tv_user_type;
		private TextView tv_course_title;
		private TweetTextView tv_courses_intro;

		private LinearLayout ll_recommend_list;
		private LoadingLayout loading_layout;

		private StarBar starBar_01;
		private StarBar starBar_02;
		private StarBar starBar_03;
		private StarBar starBar_04;

		public ViewHolder(View currentView) {
			super(currentView);
			ll_topics_info = (LinearLayout) currentView.findViewById(R.id.ll_topics_info);
			tv_usertype_title = (TextView) currentView.findViewById(R.id.tv_usertype_title);
			iv_avatar = (CircleImageView) currentView.findViewById(R.id.iv_avatar);
			tv_create_at = (TextView) currentView.findViewById(R.id.tv_create_at);
			tv_user_name = (TextView) currentView.findViewById(R.id.tv_user_name);
			tv_user_type = (TextView) currentView.findViewById(R.id.tv_user_type);
			tv_course_title = (TextView) currentView.findViewById(R.id.tv_course_title);
			tv_courses_intro = (TweetTextView) currentView.findViewById(R.id.tv_courses_intro);
			ll_recommend_list = (LinearLayout) currentView.findViewById(R.id.ll_recommend_list);
			loading_layout = (LoadingLayout) currentView.findViewById(R.id.loading_layout);

			starBar_01 = (StarBar) currentView.findViewById(R.id.starBar_01);
			// Each bar is set up once with setChangeBar(false) when the holder is built.
			starBar_01.setChangeBar(false);
			starBar_02 = (StarBar) currentView.findViewById(R.id.starBar_02);
			starBar_02.setChangeBar(false);
			starBar_03 = (StarBar) currentView.findViewById(R.id.starBar_03);
			starBar_03.setChangeBar(false);
			starBar_04 = (StarBar) currentView.findViewById(R.id.starBar_04);
			starBar_04.setChangeBar(false);
		}
	}
}
