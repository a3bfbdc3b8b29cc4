/*
 * Plays a course video with the Vitamio player and lets the user switch between low, medium and
 * high quality paths taken from a VideoPlayModel passed in the intent. initListener builds the
 * media controller and calls chooseVideoUrl, which picks the best non-blank path. parseUrlAddress
 * then resolves that path into a play address in the background and hands it, on the UI thread, to
 * InitVideoPlayUrl for the first start or to onResumePlay for a switch or a screen unlock. The
 * currIndex and currPosition fields carry the chosen quality and the resume point between these
 * steps and the activity lifecycle callbacks.
 */
package org.melvetor.danmaku.activity;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.primecloud.paas.IPaasApplication;
import cn.primecloud.paas.JsonDataListener;
import cn.primecloud.paas.resource.ResourceManagement;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.VideoQuality;
import com.velnora.teacher.app.model.courses.VideoPlayModel;
import com.velnora.teacher.app.ui.widget.VideoQualityChangeView;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ScreenListener;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_video_play)
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

	@ViewInject(R.id.bt_return)
	private ImageView iv_top_back;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;

	@ViewInject(R.id.player_topControl)
	private FrameLayout player_topControl;

	/**
	 * 缓冲进度
	 */
	@ViewInject(R.id.probar)
	private ProgressBar pb;
	/**
	 * 显示网络下载速度
	 */
	@ViewInject(R.id.download_rate)
	private TextView downloadRateView;
	/**
	 * 显示加载进度
	 */
	@ViewInject(R.id.load_rate)
	private TextView loadRateView;

	@ViewInject(R.id.buffer)
	private VideoView mVideoView;

	@ViewInject(R.id.fl_controller)
	private FrameLayout fl_controller;

	/**
	 * Set in onPause and used once by onResume, which resets it to 0 so a later resume does not
	 * seek to it again.
	 */
	private long mPosition = 0;
	private String urlStr;
	private Uri uri;

	private IPaasApplication iapp;
	private ResourceManagement resourceManagement;
	private String titleStr;
	private VideoPlayModel playModel = null;
	/**
	 * Limits the quality-label setup in InitVideoPlayUrl to its first call.
	 */
	private boolean isFirst = true;
	MediaController mc = null;

	// 上一个播放的位置
	private long currPosition = 0;
	/**
	 * Quality index: 0 is low, 1 is medium and 2 is high. It is passed to the quality dialog and
	 * used by onUserPresent to pick which path to resolve again.
	 */
	int currIndex = 0;// 当前定义索引
	ScreenListener screenListener ;

	VideoQualityChangeView.onQualityChangerListener qualityChangerListener = new VideoQualityChangeView.onQualityChangerListener() {
		@Override
		public void changeQuality(VideoQuality quality) {
		}
	};

	@Override
	public void initIntent() {
		iapp = AppContext.getInstance();
		resourceManagement = new ResourceManagement(iapp.GetApp());
		playModel = (VideoPlayModel) getIntent().getSerializableExtra("playModel");
		titleStr = getIntent().getStringExtra("title");
		// The screen listener is registered only when the Vitamio library check passes; otherwise
		// screenListener stays null, which onDestroy allows for.
		if (LibsChecker.checkVitamioLibs(this)){//加载资料库
			  screenListener = new ScreenListener(this);
			  screenListener.begin(new ScreenListener.ScreenStateListener() {
					
					@Override
					public void onUserPresent() {
 					  Log.e("screenListenerl", "onUserPresent");
 					  // After an unlock, the path for the current quality is resolved again with
 					  // isStart false, so playback resumes at currPosition (saved in onPause)
 					  // instead of restarting. Any index other than 0 or 1 uses the high path.
 					  if(currIndex ==0){
	 					 parseUrlAddress(playModel.getCourseLowPath(),false);
 					  }else if(currIndex ==1){
	  					 parseUrlAddress(playModel.getCourseMediumPath(),false);
	 					  }else{
	  					 parseUrlAddress(playModel.getCourseHighPath(),false);
	 					  }
					}
					
					@Override
					public void onScreenOn() {
						 Log.e("screenListenerl", "onScreenOn");
					}
					
					@Override
					public void onScreenOff() {
						 Log.e("screenListenerl", "onScreenOff");
						Log.e("screenListenerl", "mPosition = " + mPosition);
					}
				});
		}
	}

	private void parseUrlAddress(String videoUrl,final boolean isStart) {
		// The result arrives through a callback, and view work is posted with runOnUiThread. A
		// null reply or a code other than 200 shows a toast, while a JSONException is only printed
		// and shows nothing.
		resourceManagement.GetOnlinePlayUrl(videoUrl, new JsonDataListener() {
			@Override
			public void onReceiveData(JSONObject json) {
				try {
					if (json != null) {
						if (json.getInt("code") == 200) {
							final String url = json.getString("data");
							Logger.e("TAG", "播放地址："+url);
							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
								    // isStart true starts playback fresh; false reloads and seeks
								    // to currPosition.
								    if(isStart){
										InitVideoPlayUrl(url);
									}else{
										onResumePlay(url, currPosition);
									}
								}
							});
						} else {
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									ToastUtils.showToast(context, "视频正在转码中,请稍候");
								}
							});
						}
					} else {
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								ToastUtils.showToast(context, "视频正在转码中,请稍候");
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 初始化播放链接
	 * 
	 * @param url
	 */
	private void InitVideoPlayUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			ToastUtils.showToast(context, "视频地址错误！");
			finish();
		} else {
			// A value that starts with "http" or contains "/" is used as the address directly;
			// anything else is resolved again through parseUrlAddress with isStart true.
			if (url.startsWith("http") || url.contains("/")) {
				uri = Uri.parse(url);
			} else {
				parseUrlAddress(url,true);
			}
			mVideoView.setVideoURI(uri);
			mVideoView.setVideoQuality(16);
			if(isFirst){
			// Mirrors chooseVideoUrl's order: high if non-blank, else medium, else low. For
			// example, a blank high path and a non-blank medium path give currIndex 1.
			if (playModel != null && StringUtils.notBlank(playModel.getCourseHighPath())) {
				currIndex = 2;
				mc.setQualitySwitch("超清");
			} else if (playModel != null && !StringUtils.notBlank(playModel.getCourseHighPath())
					&& StringUtils.notBlank(playModel.getCourseMediumPath())) {
				currIndex = 1;
				mc.setQualitySwitch("高清");
			} else if (playModel != null && !StringUtils.notBlank(playModel.getCourseHighPath())
					&& !StringUtils.notBlank(playModel.getCourseMediumPath())) {
				currIndex = 0;
				mc.setQualitySwitch("标清");
			}
			isFirst = false;
			}
		}
	}

	/**
	 * Seeks to the currPosition field, which onPause or the quality dialog set before the new
	 * address was resolved.
	 */
	private void onResumePlay(String url, long position) {
		uri = Uri.parse(url);
		mVideoView.setVideoURI(uri);
		mVideoView.setVideoQuality(16);
		mVideoView.seekTo(currPosition);
	 
	}

	@Override
	public void initListener() {
		tv_name.setText(titleStr);
		// chooseVideoUrl at the end of this method calls setQualitySwitch, so the controller must
		// exist before that call.
		mc = new MediaController(this, true, fl_controller);
		mc.setQualitySwitch("标清");
		mc.setOnShownListener(new MediaController.OnShownListener() {
			@Override
			public void onShown() {
				Logger.d("TAG", "onShown");
				// The top bar follows the controller: visible while it shows, gone when it hides.
				ViewUtils.setVisible(player_topControl);
			}

		});
		mc.setOnControllerClick(new MediaController.OnControllerClick() {

			@Override
			public void OnClick(int type) {

			}
		});
		mc.setOnControllerClick(new MediaController.OnControllerClick() {

			@Override
			public void OnClick(int type) {
				// 选择清晰度
				if (type == 2) {
					if (mc != null) {
						mc.hide();
					}
					showVideoDefinition();
				}
			}
		});
		mc.setOnHiddenListener(new MediaController.OnHiddenListener() {

			@Override
			public void onHidden() {
				Logger.d("TAG", "onHidden");
				ViewUtils.setGone(player_topControl);
			}
		});
		mVideoView.setMediaController(mc);
		mVideoView.requestFocus();
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.setPlaybackSpeed(1.0f);
			}
		});
		iv_top_back.setOnClickListener(this);

		// Starts the first address lookup; playback begins only once the address comes back.
		chooseVideoUrl(playModel);

	}

	private void showVideoDefinition() {
		if (playModel == null) {
			ToastUtils.showToast(context, "视频地址出错，请联系客服");
			finish();
		} else {
			// Each button saves the current position first, then switches only if that quality's
			// path is non-blank. The dialog is dismissed either way, so picking a blank quality
			// leaves playback as it was.
			DialogUtil.chooseVideoDefinition(this, currIndex, playModel, new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_video_03:
						currPosition = mVideoView.getCurrentPosition();
						if (StringUtils.notBlank(playModel.getCourseHighPath())) {
							currIndex = 2;
							mc.setQualitySwitch("超清");
							parseUrlAddress(playModel.getCourseHighPath(),false);
						} 
						DialogUtil.dismiss();
						break;
					case R.id.btn_video_02:
						currPosition = mVideoView.getCurrentPosition();
						if (StringUtils.notBlank(playModel.getCourseMediumPath())) {
							currIndex = 1;
							mc.setQualitySwitch("高清");
							parseUrlAddress(playModel.getCourseMediumPath(),false);
						}
						DialogUtil.dismiss();
						break;// 高清
					case R.id.btn_video_01:
						currPosition = mVideoView.getCurrentPosition();
						if (StringUtils.notBlank(playModel.getCourseLowPath())) {
							currIndex = 0;
							 
							mc.setQualitySwitch("标清");
							parseUrlAddress(playModel.getCourseLowPath(),false);
						}
						DialogUtil.dismiss();
						break;// 标清
					}
				}
			});
		}

	}

	private void chooseVideoUrl(VideoPlayModel playModel) {
		if (playModel != null) {
			Log.e("TAG", "playModel.getCourseHighPath() = " + playModel.getCourseHighPath());
			Log.e("TAG", "playModel.getCourseMediumPath() = " + playModel.getCourseMediumPath());
			Log.e("TAG", "playModel.getCourseLowPath() = " + playModel.getCourseLowPath());
		}

		// High is tried first, then medium, then low; a null model or all-blank paths show a toast
		// and close the activity.
		if (playModel != null && StringUtils.notBlank(playModel.getCourseHighPath())) {
			currIndex = 2;
			mc.setQualitySwitch("超清");
			parseUrlAddress(playModel.getCourseHighPath(),true);
		} else if (playModel != null && !StringUtils.notBlank(playModel.getCourseHighPath())
				&& StringUtils.notBlank(playModel.getCourseMediumPath())) {
			currIndex = 1;
			mc.setQualitySwitch("高清");
			parseUrlAddress(playModel.getCourseMediumPath(),true);
		} else if (playModel != null && !StringUtils.notBlank(playModel.getCourseHighPath())
				&& !StringUtils.notBlank(playModel.getCourseMediumPath()) && StringUtils.notBlank(playModel.getCourseLowPath())) {
			currIndex = 0;
			 
			mc.setQualitySwitch("标清");
			parseUrlAddress(playModel.getCourseLowPath(),true);
		} else {
			ToastUtils.showToast(context, "视频地址出错，请联系客服");
			finish();
		}

	}

	@Override
	public void initData() {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// percent is shown as-is, for example 42 becomes "42%".
		loadRateView.setText(percent + "%");
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering start pauses only if the video is playing and shows the spinner with cleared
		// rate texts. Buffering end restarts playback and hides them. The rate code's extra value
		// is shown as kb/s. Every code returns true.
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			downloadRateView.setText("" + extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		// The position goes into both fields: mPosition for onResume, and currPosition for a later
		// address reload after unlock or quality switch.
		mPosition = mVideoView.getCurrentPosition();
		currPosition = mVideoView.getCurrentPosition();
		mVideoView.stopPlayback();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Seeks only when a position above 0 was saved; start is called in either case.
		if (mPosition > 0) {
			mVideoView.seekTo(mPosition);
			mPosition = 0;
		}
		super.onResume();
		mVideoView.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			finish();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a listener that was registered in initIntent is unregistered.
		if(screenListener!=null){
			screenListener.unregisterListener();	
		}

	}

}
