/*
 * Shows the details of a student's performance that is waiting for the teacher's review, and lets
 * the teacher play it or answer it with a recorded or local video. The apply and message ids come
 * from the fragment arguments. sendRequest fetches the detail by apply id, parses it into a
 * WaitReciteModel and hands it to fillUI, which fills the views and copies the teacher, user,
 * order, title and message values into fields. Those fields and the message id are what both
 * answer paths pass on, so they hold null until a load succeeds. Both answer paths finish the host
 * activity after starting the next screen.
 */
package com.velnora.teacher.app.module.comment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.model.comment.WaitReciteModel;
import com.velnora.teacher.app.model.courses.VideoPlayModel;
import com.velnora.teacher.app.module.comment.record.VideoNewActivity;
import com.velnora.teacher.app.module.home.student.StudentCenterActivity;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.NetDailogUtil;
import com.velnora.teacher.app.utils.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wbteam.mayi.base.BaseFragmentV4;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.ui.widget.LoadingLayout;
import com.wbteam.mayi.ui.widget.TweetTextView;
import com.wbteam.mayi.utils.DateUtils;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.Preference;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

import java.util.Date;

import org.melvetor.danmaku.activity.VideoPlayActivity;

/**
 * 功能描述：等待点评
 */
public class WaitReciteFragment extends BaseFragmentV4 implements
	View.OnClickListener{
	
	/**
	 * Read from the fragment arguments in initView. applyId keys the detail request, and messageId
	 * is only forwarded to the answer screens.
	 */
	private String applyId = null;
	private String messageId = null;
	
	private ImageView titleLeftView;
	private RelativeLayout reciteVideo_top;
	private RelativeLayout view_review_layout;
	private TextView tv_usertype_title;
	private CircleImageView iv_avatar;
	private TextView tv_create_at;
	private TextView tv_user_name;
	private TextView tv_user_type;
	private TextView tv_learn_year;
	private TextView tv_learn_grade;
	private TextView tv_course_title;
	private TweetTextView tv_courses_intro;
	private Button btn_review_video;
	private ImageView iv_course_bg;
	private LoadingLayout loading_layout;
	
	/**
	 * Copied from the loaded model in fillUI and bundled into both answer paths. An answer option
	 * chosen before a successful load forwards nulls.
	 */
	private String teacherId = null;
	private String userId = null;
	private String orderSn = null;
	private String title = null;
	private String message = null;
	
	/**
	 * Holds the last parse result. The video-play click checks it for null before building the
	 * play intent.
	 */
	private WaitReciteModel reciteModel = null;
		
	/**
	 * Kept as a field so the listener created together with the dialog can dismiss that same
	 * dialog.
	 */
	Dialog hintDialog = null;
	
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video_wait_comment, container, false);
	}
	
	@Override
	public void initView(View currentView) {
		// getArguments() must not be null here. A missing key just leaves the id null.
		applyId = getArguments().getString("applyId");
		messageId = getArguments().getString("messageId");
		
		titleLeftView = (ImageView) currentView.findViewById(R.id.titleLeftView);
		reciteVideo_top = (RelativeLayout) currentView.findViewById(R.id.reciteVideo_top);
		view_review_layout = (RelativeLayout) currentView.findViewById(R.id.view_review_layout);
		tv_usertype_title = (TextView) currentView.findViewById(R.id.tv_usertype_title);
		iv_avatar = (CircleImageView) currentView.findViewById(R.id.iv_avatar);
		tv_create_at = (TextView) currentView.findViewById(R.id.tv_create_at);
		tv_user_name = (TextView) currentView.findViewById(R.id.tv_user_name);
		tv_user_type = (TextView) currentView.findViewById(R.id.tv_user_type);
		tv_learn_year = (TextView) currentView.findViewById(R.id.tv_learn_year);
		tv_learn_grade = (TextView) currentView.findViewById(R.id.tv_learn_grade);
		tv_course_title = (TextView) currentView.findViewById(R.id.tv_course_title);
		tv_courses_intro = (TweetTextView) currentView.findViewById(R.id.tv_courses_intro);
		btn_review_video = (Button) currentView.findViewById(R.id.btn_review_video);
		iv_course_bg = (ImageView) currentView.findViewById(R.id.iv_bg);
		loading_layout = (LoadingLayout) currentView.findViewById(R.id.loading_layout);
	}

	@Override
	public void initListener() {
		// Tapping the loading layout reruns the whole request, so its error states double as a
		// retry control.
		loading_layout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest();
			}
		});
		titleLeftView.setOnClickListener(this);
		reciteVideo_top.setOnClickListener(this);
		btn_review_video.setOnClickListener(this);
	}

	@Override
	public void initData() {
		sendRequest();
	}
	
	private void sendRequest() {
		if (NetUtils.isConnected(getActivity())) {
			// The layout is set to type 2 before the call. The callbacks then switch it to 4 when
			// a model is shown, 3 when the body or its parse is unusable, and 1 on failure, as the
			// offline branch below also does.
			loading_layout.setErrorType(2);
			
			QinshengApi.getWaitCommentDetail(applyId, new JsonResponseCallback<BizResult>() {

				@Override
				public void onSuccess(int statusCode, BizResult body) {
					
					Logger.d("TAG","等待点评视频演奏的详情:"+ JSON.toJSONString(body));
					try {
						if(body != null && body.isState() && !body.equals("false")){
							// reciteModel is overwritten before the null check. A retry whose data
							// parses to null therefore clears the model an earlier load stored,
							// which also disables the play click.
							reciteModel = JSON.parseObject(body.getData(), WaitReciteModel.class);
							if(reciteModel != null){						
								loading_layout.setErrorType(4);
								fillUI(reciteModel);
							}else {
								loading_layout.setErrorType(3);
							}
						}else {
							loading_layout.setErrorType(3);
						}
					} catch (Exception e) {
						loading_layout.setErrorType(3);
					}
				}

				@Override
				public void onFailure(String error) {
					loading_layout.setErrorType(1);	
				}
			});
			
		}else {
			loading_layout.setErrorType(1);	
		}
	}

	private void fillUI(final WaitReciteModel reciteModel) {
		ViewUtils.setVisible(view_review_layout);
		ViewUtils.setVisible(btn_review_video);
		
		teacherId = reciteModel.getTeacherId();
		userId = reciteModel.getUserId();
		orderSn = reciteModel.getOrderSn();
		
		tv_usertype_title.setText("演奏学员");
		tv_user_name.setText(reciteModel.getUsername());
		// Type 0 shows the ordinary-student label, and every other value shows the teacher-student
		// label.
		tv_user_type.setText(reciteModel.getType() == 0 ? "普通学员" : "教师学员");
		
		title = reciteModel.getApplyTitle();
		tv_course_title.setText(title);
		
		Date date = DateUtils.String3Date(reciteModel.getApplyTime());
		tv_create_at.setText(DateUtils.date3String(date));
		
		message = reciteModel.getMessage();
		tv_courses_intro.setText(message);
		
		// The cover is loaded only for a non-blank path, which is appended to a fixed host prefix.
		if(StringUtils.notBlank(reciteModel.getCoursePic())){
			ImageLoader.getInstance().displayImage("http://www.media-host.example"+reciteModel.getCoursePic(), iv_course_bg);
		}
		// Year and month text are appended with no separator, and a blank part is skipped. If both
		// are blank, the label shows only its prefix.
		String learnTime = "";
		if(StringUtils.notBlank(reciteModel.getLearnYear())){
			learnTime += reciteModel.getLearnYear();
		}
		if( StringUtils.notBlank(reciteModel.getLearnMonth())){
			learnTime += reciteModel.getLearnMonth();
		}
		tv_learn_year.setText("琴龄：" + learnTime);
		// A blank grade falls back to a fixed grade-one text instead of an empty value.
		if(StringUtils.notBlank(reciteModel.getPianoGrade())){
			tv_learn_grade.setText("等级：" + reciteModel.getPianoGrade());
		}else {
			
			tv_learn_grade.setText("等级：钢琴一级");
		}

		// Unlike the cover, the avatar path is not checked for blank before it is joined to the
		// host.
		Imageloader.getInstance(getActivity()).DisplayImage("http://www.media-host.example" + reciteModel.getPic(), iv_avatar);
		
		// The listener captures the final model parameter, so it opens the student centre for the
		// user of the load that installed it.
		iv_avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StudentCenterActivity.class);
				intent.putExtra("student_id", reciteModel.getUserId());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.reciteVideo_top:
				// Playback needs a loaded model and a true result from the network dialog helper.
				// All three quality paths are handed to the player.
				if(null != reciteModel && NetDailogUtil.showLookNetDialog(getActivity())){
					Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
					VideoPlayModel playModel = new VideoPlayModel();
					playModel.setCourseHighPath(reciteModel.getHigh());
					playModel.setCourseMediumPath(reciteModel.getMedium());
					playModel.setCourseLowPath(reciteModel.getLow());
					intent.putExtra("playModel", playModel);
					intent.putExtra("title", "学员演奏视频");
					startActivity(intent);
				}
				break;
			case R.id.titleLeftView:
				getActivity().finish();
				break;
			case R.id.btn_review_video:
				chooseCameraDialog();
				break;
		}
	}
		
	private void chooseCameraDialog() {
		// Every option click ends with DialogUtil.dismiss() after the switch, whichever branch
		// ran.
		DialogUtil.chooseCameraDialog(getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.button_camera_video:
						// The hint shows while the first_record preference is true. Its default of
						// true means a fresh install sees it.
						boolean isFirstRecord = Preference.getBoolPreferences(getActivity(),"first_record",true);
						if(isFirstRecord){
							hintDialog = DialogUtil.showRecordHint(getActivity(), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
										// Only the confirm button clears the flag. The close icon
										// dismisses without recording, and any other view id
										// records without clearing the flag, so the hint appears
										// again next time.
										if(v.getId() == R.id.tv_dialog_sure){
											Preference.saveBoolPreferences(getActivity(),"first_record",false);
										}
										else if(v.getId() == R.id.iv_dialog_close){
											hintDialog.dismiss();
											return;
										}
										hintDialog.dismiss();
										openRecordVideo();
								}
							});
							hintDialog.show();
						}else {					
							openRecordVideo();
						}
						break;
					case R.id.button_local_video:
					    // Carries the same six values as openRecordVideo, but opens the local
					    // video list through the simple back page instead of the recorder.
					    Bundle bundle = new Bundle();
						bundle.putString("teacherId", teacherId);
						bundle.putString("userId", userId);
						bundle.putString("orderSn", orderSn);
						bundle.putString("title", title);
						bundle.putString("message", message);
						bundle.putString("messageId", messageId);
						UIHelper.showSimpleBack(getActivity(), SimpleBackPage.LocalVideoList, bundle);
						// Finishing here means the local list replaces this screen rather than
						// stacking on top of it.
						getActivity().finish();
						break;
				}
				DialogUtil.dismiss();
			}
		});
	}
	
	/**
	 * Starts the recorder with the review values as extras, then finishes the host activity so it
	 * is removed from the back stack. Only the messageId value is logged before launch.
	 */
	public void openRecordVideo(){
		Intent intent = new Intent(getActivity(), VideoNewActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("teacherId", teacherId);
		bundle.putString("userId", userId);
		bundle.putString("orderSn", orderSn);
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putString("messageId", messageId);
		// Logged at error level under a fixed tag, so it appears even when lower log levels are
		// filtered.
		Log.e("TAG", "messageId = " + messageId);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().finish();
	}
}
