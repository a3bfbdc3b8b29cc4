/*
 * Preview screen shown after a video is recorded, where the user names the applicable grades,
 * rates the work on four star bars and then saves it as a local VideoBean record. Its inputs come
 * either from a serialized VideoBean or from separate intent extras, and both are copied into
 * fields in initIntent. initData then fills the views from those fields. The grade chooser page
 * reports its result back through an EventBus CommonEvent. releaseVideo writes the record,
 * updating the passed-in bean or saving a new one, then opens the user's works list and posts
 * events before finishing.
 */
package com.velnora.teacher.app.module.comment.record;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.db.QinshengDB;
import com.velnora.teacher.app.db.model.VideoBean;
import com.velnora.teacher.app.event.CommonEvent;
import com.velnora.teacher.app.event.MainTabEvent;
import com.velnora.teacher.app.event.VideoFinishEvent;
import com.velnora.teacher.app.model.GradeModel;
import com.velnora.teacher.app.model.SimpleBackPage;
import com.velnora.teacher.app.model.VideoModel;
import com.velnora.teacher.app.module.personal.UserVideoActivity;
import com.velnora.teacher.app.module.webView.JumpWebView;
import com.velnora.teacher.app.ui.dialog.DialogUtils;
import com.velnora.teacher.app.ui.widget.CircleImageView;
import com.velnora.teacher.app.ui.widget.StarBar;
import com.velnora.teacher.app.utils.NetDailogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.UIHelper;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 作品预览<br>
 */
@ContentView(R.layout.activity_video_release)
public class VideoReleaseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Left icon closes the screen; right icon saves immediately without the grade and star checks
	 * that the publish button enforces.
	 */
	@ViewInject(R.id.header_layout)
	private HeaderLayout header_layout;

	@ViewInject(R.id.iv_avatar)
	private CircleImageView iv_avatar;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;

	@ViewInject(R.id.tv_works_name)
	private TextView tv_works_name;
	@ViewInject(R.id.tv_works_message)
	private TextView tv_works_message;

	@ViewInject(R.id.tv_works_grade)
	private TextView tv_works_grade;
	// 适用等级
	@ViewInject(R.id.works_info_grade)
	private RelativeLayout works_info_grade;

	@ViewInject(R.id.starBar_01)
	private StarBar starBar_01;
	@ViewInject(R.id.starBar_02)
	private StarBar starBar_02;
	@ViewInject(R.id.starBar_03)
	private StarBar starBar_03;
	@ViewInject(R.id.starBar_04)
	private StarBar starBar_04;

	// 重新拍摄
	@ViewInject(R.id.btn_restart_camera)
	private Button btn_restart_camera;
	// 发表作品
	@ViewInject(R.id.btn_release_works)
	private Button btn_release_works;

	@ViewInject(R.id.tv_record_agreement)
	private TextView tv_record_agreement;

	private String videoPath = null;
	/**
	 * Set from the bean's JSON or from the serialized extra, and serialized back to JSON when the
	 * record is saved.
	 */
	private VideoModel videoModel = null;
	private String teacherId = null;
	private String userId = null;
	private String orderSn = null;
	private String title = null;
	private String message = null;
	private String messageId = null;
	private String suitlevel = ""; //适用等级的字段
	private String score = ""; //作品评分的字段

	/**
	 * When non-null, releaseVideo updates this record instead of creating a new one.
	 */
	private VideoBean mVideoBean = null;
	/**
	 * Holds the ten grade names in ascending order; a name's position plus one is the number
	 * stored in applyGradeStr.
	 */
	private List<GradeModel> mList = new ArrayList<GradeModel>();
	/**
	 * Comma-separated 1-based grade numbers with a trailing comma, for example "2,5,". If it stays
	 * empty, publishing is refused.
	 */
	private String applyGradeStr = "";

	/**
	 * The order of these names defines the numbering, so reordering them changes every stored
	 * grade number.
	 */
	private void initSuitlevelData(){
		this.mList.add(new GradeModel("钢琴一级", false));
		this.mList.add(new GradeModel("钢琴二级", false));
		this.mList.add(new GradeModel("钢琴三级", false));
		this.mList.add(new GradeModel("钢琴四级", false));
		this.mList.add(new GradeModel("钢琴五级", false));
		this.mList.add(new GradeModel("钢琴六级", false));
		this.mList.add(new GradeModel("钢琴七级", false));
		this.mList.add(new GradeModel("钢琴八级", false));
		this.mList.add(new GradeModel("钢琴九级", false));
		this.mList.add(new GradeModel("钢琴十级", false));
	}

	/**
	 * A VideoBean extra takes priority; without one, each value is read from its own extra.
	 */
	@Override
	public void initIntent() {
		// Registered here so that onEventMainThread can receive the grade chooser's result;
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		mVideoBean = (VideoBean) getIntent().getSerializableExtra("videoBean");
		Logger.d("TAG", "Video JsonStr:" + JSON.toJSONString(mVideoBean));
		initSuitlevelData();
		if (mVideoBean != null) {
			// If the bean has no model JSON, videoModel and videoPath stay null, and both save
			// paths then show the missing-file toast.
			if (StringUtils.notBlank(mVideoBean.getVideo_model())) {
				videoModel = JSON.parseObject(mVideoBean.getVideo_model(), VideoModel.class);
				videoPath = videoModel.getPath();
			}
			teacherId = mVideoBean.getTeacherId();
			userId = mVideoBean.getStudent_id();
			orderSn = mVideoBean.getOrderSn();
			title = mVideoBean.getCourseTitle();
			message = mVideoBean.getMessage(); //视频拍摄说明
			messageId = mVideoBean.getMessageId();
			suitlevel=mVideoBean.getSuitlevel(); //适用等级
			score=mVideoBean.getScore(); //作品评分
		} else {
			videoModel = (VideoModel) getIntent().getSerializableExtra("video_model");
			videoPath = videoModel.getPath();
			teacherId = getIntent().getStringExtra("teacherId");
			userId = getIntent().getStringExtra("userId");
			orderSn = getIntent().getStringExtra("orderSn");
			title = getIntent().getStringExtra("title");
			message = getIntent().getStringExtra("message");
			messageId=getIntent().getStringExtra("messageId");
			suitlevel=getIntent().getStringExtra("suitlevel");
			score=getIntent().getStringExtra("score");
		}
		Log.d("TAG", " videoPath.getUserId() = " + userId);
		// Turns saved grade names back into numbers. For "钢琴二级,钢琴五级", the names match positions 1
		// and 4, giving "2,5,". Names not found in mList are skipped, and repeated names add
		// repeated numbers.
		if(StringUtils.notBlank(suitlevel)){
			String[] suitlevelStr=suitlevel.split(",");
			for(int j=0;j<suitlevelStr.length;j++){
				for(int i=0;i<mList.size();i++){
					//比较选择内容和mList中数据
					if(mList.get(i).getGradeName().equals(suitlevelStr[j])){
						applyGradeStr+=(i+1)+",";
						break;
					}
				}
			}
		}
	}

	@Override
	public void initListener() {
		header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {

			@Override
			public void onClick() {
				finish();
			}
		});

		header_layout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
			
			@Override
			public void onClick() {
				// Uses a state of 6 and opens tab 2 of the works list, unlike the publish button,
				// which uses 2 and 0. The current stars and text are captured first.
				if (StringUtils.notBlank(videoPath)) {
					//上传作品评分信息
					score=starBar_01.getStarMark()+","+starBar_02.getStarMark()+","+starBar_03.getStarMark()+","+starBar_04.getStarMark();
					message=tv_works_message.getText().toString();
					releaseVideo(title, message, applyGradeStr, 6, 2);
				} else {
					ToastUtils.showToast(context, "视频文件不存在，请重新拍摄！");
				}
			}
		});

		btn_restart_camera.setOnClickListener(this);
		btn_release_works.setOnClickListener(this);
		works_info_grade.setOnClickListener(this);
		tv_record_agreement.setOnClickListener(this);
	}

	/**
	 * Relies on the fields set in initIntent. The score must hold at least four comma-separated
	 * numbers: with "3.0,4.0", the first two bars are set and the index error is caught and
	 * printed, so the last two bars stay at their defaults.
	 */
	@Override
	public void initData() {
		try{
		tv_works_name.setText(title);
		tv_works_message.setText(message);
		tv_works_grade.setText(suitlevel);
		starBar_01.setIntegerMark(true);
		starBar_01.setShow(false);
		starBar_02.setIntegerMark(true);
		starBar_02.setShow(false);
		starBar_03.setIntegerMark(true);
		starBar_03.setShow(false);
		starBar_04.setIntegerMark(true);
		starBar_04.setShow(false);
		if(StringUtils.notBlank(score)){
			String[] scores=score.split(",");
			starBar_01.setStarMark(Float.valueOf(scores[0]));
			starBar_02.setStarMark(Float.valueOf(scores[1]));
			starBar_03.setStarMark(Float.valueOf(scores[2]));
			starBar_04.setStarMark(Float.valueOf(scores[3]));
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Kept as a field so the dialog's own button listener can dismiss it.
	 */
	private Dialog resetDialog = null;

	@Override
	@OnClick({ R.id.btn_restart_camera, R.id.btn_release_works,R.id.works_info_grade,R.id.tv_record_agreement })
	public void onClick(View v) {
		// Read before the switch so that edited text reaches both the re-record bundle and the
		// saved record.
		message=tv_works_message.getText().toString();

		switch (v.getId()) {
		case R.id.btn_restart_camera:
			// 重新拍摄
			if (StringUtils.notBlank(videoPath)) {
				resetDialog = DialogUtils.showAlertDialog(context, "重新拍摄将删除原有视频，是否继续？", "确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The old file is deleted only after the user confirms.
						File mFile = new File(videoPath);
						if (mFile.exists()) {
							mFile.delete();
						}
						resetDialog.dismiss();
						// Only then the new recording screen opens and this one finishes. All
						// fields are passed on so they survive the re-record.
						Intent intent = new Intent(context, VideoNewActivity.class);
						Bundle mBundle=new Bundle();
						mBundle.putString("teacherId", teacherId);
						mBundle.putString("userId", userId);
						mBundle.putString("orderSn", orderSn);
						mBundle.putString("title", title);
						mBundle.putString("message", message);
						mBundle.putString("messageId", messageId);
						mBundle.putString("suitlevel", suitlevel);
						mBundle.putString("score", score);
						intent.putExtras(mBundle);
						startActivity(intent);
						finish();
					}
				});
				resetDialog.show();
			}
			break;

		case R.id.works_info_grade:
			//选择钢琴等级
			Bundle bundle=new Bundle();
			// The current numbers are passed in; the new choice comes back as a CommonEvent with
			// tag 0.
			bundle.putString("apply", this.applyGradeStr);
			UIHelper.showSimpleBack(context, SimpleBackPage.Choose_Grade_Button, bundle);
			break;
		case R.id.tv_record_agreement:
			//协议的问题
			Intent mIntent=new Intent(context,JumpWebView.class);
			mIntent.putExtra("title", "上传服务协议");
			mIntent.putExtra("contact", "http://www.lyre-app.example/about/fwxy.html");
			startActivity(mIntent);
			break;
			
		case R.id.btn_release_works:
			// 发表作品
			if(StringUtils.isEmpty(applyGradeStr)){
				ToastUtils.showToast(context, "请选择适用等级");
				break;
			}
			float starBar_score_01 = starBar_01.getStarMark();
        	float starBar_score_02 = starBar_02.getStarMark();
        	float starBar_score_03 = starBar_03.getStarMark();
        	float starBar_score_04 = starBar_04.getStarMark();
        	if(starBar_score_01 <= 0){
        		ToastUtils.showToast(context, getString(R.string.unhandle_video_score_01));
        		return;//如果没有给第一项评分，则直接退出
        	}
        	if(starBar_score_02 <= 0){
        		ToastUtils.showToast(context, getString(R.string.unhandle_video_score_02));
        		return;
        	}
        	if(starBar_score_03 <= 0){
        		ToastUtils.showToast(context, getString(R.string.unhandle_video_score_03));
        		return;
        	}
        	if(starBar_score_04 <= 0){
        		ToastUtils.showToast(context, getString(R.string.unhandle_video_score_04));
        		return;
        	}
        	// Float concatenation gives strings such as "4.0,3.0,5.0,2.0", which initData can
        	// parse back with Float.valueOf.
        	score = starBar_score_01 + "," + starBar_score_02 + "," + starBar_score_03 + "," + starBar_score_04;
        	
			if (StringUtils.notBlank(videoPath)) {
				// The record is saved only if the network dialog check returns true, but the list
				// refresh broadcast is sent either way.
				if (NetDailogUtil.showUploadNetDialog(context)) {
					releaseVideo(title, message, applyGradeStr, 2, 0);
				}
				// 通知作品列表刷新
        		sendBroadcast(new Intent("com.velnora.teacher.app.module.personal.Action_Delete_Notice"));
			} else {
				ToastUtils.showToast(context, "视频文件不存在，请重新拍摄！");
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Follows the greenrobot EventBus naming convention, so events arrive on the main thread. For
	 * tag 0, the message carries the grade numbers and obj carries the display names; other tags
	 * are ignored.
	 */
	public void onEventMainThread(CommonEvent event) {
		switch (event.getTag()) {
			case 0:
				this.applyGradeStr = event.getMessage();
				Logger.d("TAG", this.applyGradeStr + "适用等级："+(String) event.getObj());
				suitlevel=(String) event.getObj();
				tv_works_grade.setText(suitlevel);
				break;
			default:
				break;
		}
	}
	
	/**
	 * The score and suitlevel values are taken from the fields, not the parameters. works_name is
	 * only used when creating a new record, so an update keeps the bean's existing course title.
	 */
	private void releaseVideo(String works_name, String works_message, String applyGrade, int state, int currentItem) {
		Logger.e("TAG", "mVideoBean = " + mVideoBean);
		Log.e("TAG", "messageI4 = " + messageId);
		// 将作品信息存入数据库
		if (mVideoBean != null) {
			// 老师ID为登录账户ID
			String uid = AppContext.getInstance().getUserInfo().getId();
			mVideoBean.setUserId(uid);
			// 客户ID
			mVideoBean.setStudent_id(userId);
			//适用等级
			mVideoBean.setSuitlevel(suitlevel);
			// 申请适用等级
			mVideoBean.setGradelevel(applyGrade);
			//作品评分
			mVideoBean.setScore(score);

			mVideoBean.setVideo_model(JSON.toJSONString(videoModel));
			mVideoBean.setVideo_path(videoPath);
			mVideoBean.setState(state);
	
			//视频拍摄说明
			mVideoBean.setMessage(works_message);
			mVideoBean.setMessageId(messageId);
			// 创建时间
			mVideoBean.setCreate_time(System.currentTimeMillis());
			QinshengDB.updateVideoBean(mVideoBean);
		} else {
			VideoBean videoBean = new VideoBean();
			// 老师ID为登录账户ID
			String uid = AppContext.getInstance().getUserInfo().getId();

			videoBean.setUserId(uid);
			Logger.d("TAG", "uid= " + uid);
			// 客户ID、订单编号
			videoBean.setStudent_id(userId);
			videoBean.setOrderSn(orderSn);
			// 课程
			videoBean.setCourseTitle(works_name);
			videoBean.setMessage(works_message);
			// 老师ID
			videoBean.setTeacherId(uid);
			//适用等级
			videoBean.setSuitlevel(suitlevel);
			// 申请适用等级
			videoBean.setGradelevel(applyGrade);
			//作品评分
			videoBean.setScore(score);
			videoBean.setMessageId(messageId);
			
			videoBean.setVideo_model(JSON.toJSONString(videoModel));
			videoBean.setVideo_path(videoPath);
			videoBean.setState(state);
			videoBean.setCreate_time(System.currentTimeMillis());
			// The order number and course title are only stored on this new-record path.
			QinshengDB.saveVideoBean(videoBean);
		}

		// 切换主页Tab
		MainTabEvent event = new MainTabEvent();
		event.setTag(2);
		event.setIndex(2);
		EventBus.getDefault().post(event);
		// 各自作品
		Intent intent = new Intent(context, UserVideoActivity.class);
		// The value is 0 when saved from the publish button and 2 when saved from the header icon.
		intent.putExtra("current_item", currentItem);
		intent.putExtra("userId", userId);
		startActivity(intent);
		// 退出拍摄页
		EventBus.getDefault().post(new VideoFinishEvent());
		// Runs after the save and navigation, so this screen closes whether the record was updated
		// or created.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Pairs the register in initIntent, so no event reaches this screen once it is gone.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
