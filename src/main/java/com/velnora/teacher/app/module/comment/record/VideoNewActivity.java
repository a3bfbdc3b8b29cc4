/*
 * Records a video as one or more camera segments, then either hands the single segment over or
 * joins the segments into one MP4, and opens the preview screen with the request extras passed on.
 * The base-class hooks set up the window, sensors, extras and the surface callback. onStart and
 * surfaceCreated open the camera and start the preview. The start button switches between
 * startRecord and stopRecord while mHandler counts seconds, and the enter button runs
 * VideoRecordCompleteTask over the collected segments. The accelerometer listener keeps degrees up
 * to date, and startRecord reads it as the orientation hint for each new segment. mCamera,
 * mVideoList, currSecond and isRecording are shared by all of these paths.
 */
package com.velnora.teacher.app.module.comment.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.VideoModel;
import com.velnora.teacher.app.ui.dialog.DialogUtils;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.VideoUtils;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.file.PathUtils;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.utils.DateUtils;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频 录制
 */
@ContentView(R.layout.activity_video_new)
public class VideoNewActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

    @ViewInject(R.id.img_back)
    private ImageView iv_back;                     //返回

    @ViewInject(R.id.img_camera)
    private ImageView iv_camera;                    //前后摄像头
    @ViewInject(R.id.img_flashlight)
    private ImageView iv_flashlight;                //闪光灯

    @ViewInject(R.id.img_record_delete)
    private ImageView img_record_delete;            //删除
    @ViewInject(R.id.img_record_start)
    private ImageView img_record_start;             //开始/停止录制按钮
    @ViewInject(R.id.img_record_enter)
    private ImageView img_record_enter;             //进入下一步
    @ViewInject(R.id.tv_record_time)
    private TextView tv_record_time;                //录制视频的时常

    private SharedPreferences mPreferences;
    private CamcorderProfile mProfile;

    private SurfaceHolder mHolder;
    @ViewInject(R.id.video_new_surfaceview)
    private SurfaceView mSurfaceView;
    private Camera.Parameters mParameters;
    private Camera mCamera;
    /**
     * 1 means the back camera and 0 the front one. switchCamera sets the value after it opens a
     * camera, and the flashlight button only acts when the value is not 0.
     */
    private int cameraPosition = 1;                //定义前后摄像头
    /**
     * Set by the start/stop button and by the timer when it reaches the limit. onDestroy reads it
     * to decide whether a segment must still be stopped.
     */
    private boolean isRecording = false;
    private String currentVideoPath = null;
    private String saveVideoPath = null;

    /**
     * Compared with the speed worked out in onSensorChanged, which is the change in acceleration
     * divided by the milliseconds between samples, times 10000.
     */
    private static final int SPEED_THRESHOLD = 600; //定义手机摇晃速度
    /**
     * Accelerometer events that arrive less than 200 ms after the last handled one are dropped
     * before any work is done.
     */
    private static final int UPDATE_INTERVAL_TIME = 200; //指定两次检测时间差
    private SensorManager sm;
    private Sensor aSensor;
    private Sensor mSensor;
    /**
     * Time in milliseconds of the last accelerometer event that was handled. It is 0 until the
     * first one, so the first interval spans the whole epoch and that first speed is close to
     * zero.
     */
    private long lastUpdateTime;

    private int width;
    private int height;

    private MediaRecorder mMediaRecorder;
    /**
     * 1,200,000 ms, which is 20 minutes. The timer compares currSecond against 1200, and each
     * MediaRecorder also gets this value as its maximum duration.
     */
    private static final int MAX_RECORD_TIME = 20 * 60 * 1000;   //录制的最长时间
    /**
     * The segment being recorded. It is created in startRecord, then its time and camera are
     * filled in and it is added to mVideoList in stopRecord.
     */
    private VideoModel mVideoModel = null;
    /**
     * Finished segments in the order they were recorded. It is created in initIntent, joined in
     * VideoRecordCompleteTask, and emptied with its files deleted by clearList.
     */
    private ArrayList<VideoModel> mVideoList = null;
    /**
     * Output file of the current segment, named with the current millisecond timestamp under the
     * record directory.
     */
    private String videoPath = null;

    @ViewInject(R.id.bottom_view)
    View bottom_view;

    /**
     * Seconds recorded since the last clearList. It keeps counting across segments and is not
     * reset when a new segment starts.
     */
    private int currSecond = 0;

    /**
     * These request values come in as intent extras and are passed unchanged to the preview
     * screen, or to a fresh copy of this screen when recording is restarted.
     */
    private String teacherId = null;
    private String userId = null;
    private String orderSn = null;
    private String title = null;
    private String message = null;
    private String messageId = null;
    private String suitlevel = null;
    private String score = null;

    @Override
    public void initIntent() {
        // Keeps the display on so the screen does not sleep during a long recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The translucent status and navigation bar flags only exist from KitKat on, so they are
        // set behind the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        aSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // The spacer view at the bottom is shown only when the platform reports a navigation bar,
        // so the controls are not hidden behind it.
        if (hasNavBar()){
            bottom_view.setVisibility(View.VISIBLE);
        }

        // getStringExtra returns null for any key that is absent, and those nulls are passed along
        // as they are.
        teacherId = getIntent().getStringExtra("teacherId");
        userId = getIntent().getStringExtra("userId");
        orderSn = getIntent().getStringExtra("orderSn");
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("message");
        messageId = getIntent().getStringExtra("messageId");
        suitlevel = getIntent().getStringExtra("suitlevel");
        score = getIntent().getStringExtra("score");
        // The list must exist before stopRecord or clearList run, since both use it without a null
        // check.
        mVideoList = new ArrayList<>();
        Log.d("TAG", " videoPath.getUserId() = "+userId);
    }

    @Override
    public void initListener() {
        // initInfo runs before the listeners are set, so the surface callback and mProfile are
        // ready before the first click or surface event.
        initInfo();
        iv_back.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_flashlight.setOnClickListener(this);

        img_record_delete.setOnClickListener(this);
        img_record_start.setOnClickListener(this);
        img_record_enter.setOnClickListener(this);
    }

    /**
     * 初始化录制视频的相关信息
     */
    private void initInfo() {
        // Screen size in pixels from the older Display getters, stored in width and height.
        width = getWindowManager().getDefaultDisplay().getWidth();
        height = getWindowManager().getDefaultDisplay().getHeight();
        mHolder = mSurfaceView.getHolder();
        // Registers this activity so that surfaceCreated starts the preview and surfaceDestroyed
        // releases the camera.
        mHolder.addCallback(this);
        // The push-buffers type was needed on older platform versions for a camera preview
        // surface. Newer versions set it on their own and ignore this call.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        readVideoPreferences();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void readVideoPreferences() {
        mPreferences.getString("pref_video_quality_key","high");
        Intent intent = getIntent();
        if (intent.hasExtra("android.intent.extra.videoQuality")) {
            intent.getIntExtra("android.intent.extra.videoQuality", 0);
        }
        // With this flag false, the profile below always starts from QUALITY_LOW.
        boolean videoQualityHigh = false;

        mProfile = CamcorderProfile.get(videoQualityHigh ?
                CamcorderProfile.QUALITY_HIGH : CamcorderProfile.QUALITY_LOW);


        // Both frame dimensions are doubled. For example, a low profile of 176x144 would become
        // 352x288.
        mProfile.videoFrameWidth = (int)(mProfile.videoFrameWidth*2.0f);    // 宽度

        mProfile.videoFrameHeight = (int)(mProfile.videoFrameHeight * 2.0f);//高度

        mProfile.videoBitRate = 768000;                                    // 比特率
        // The codecs are copied from the device's high-quality profile so the low profile's sizes
        // are used with the better encoders. Of mProfile, only the frame rate is read elsewhere,
        // by initCameraParameters.
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

        mProfile.videoCodec = profile.videoCodec;
        mProfile.audioCodec = profile.audioCodec;
        mProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;                              // 输出格式
        // Fixes the surface buffer at 1280x720, the same size used for the preview and for
        // MediaRecorder's video size.
        mSurfaceView.getHolder().setFixedSize(1280, 720);
    }

    /**
     * True only for "youtube" or "high". The literal is the receiver of equals, so a null argument
     * gives false.
     */
    public static boolean getVideoQuality(String quality) {
        return "youtube".equals(quality) || "high".equals(quality);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Camera.open() opens the first back-facing camera, which matches the starting
        // cameraPosition of 1. getCamera returns null if the camera cannot be opened, and then
        // nothing is set up here.
        mCamera = getCamera();
        if (mCamera != null) {
            mCamera.lock();
            mCamera.setDisplayOrientation(90);
            // Applies the parameters and starts the preview. The surface is attached later by
            // setStartPreview when surfaceCreated fires.
            initCameraParameters();
        }
    }

    @OnClick({R.id.img_back, R.id.img_camera, R.id.img_flashlight, R.id.img_record_start, R.id.img_record_enter, R.id.img_record_delete})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_camera://切换摄像头
                try {
                    // Failures from Camera.open(i) and related calls are caught here, so a failed
                    // switch does not crash the screen.
                    switchCamera();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_flashlight://闪光灯
                try {
                    // Only the back camera's flash is toggled. TORCH changes to OFF and OFF
                    // changes to TORCH. Any other mode, or a null mode, is left as it is, but the
                    // parameters are still applied.
                    if(cameraPosition!=0&&mParameters!=null){
                        if(mParameters.getFlashMode()!=null&&mParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)){
                            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            iv_flashlight.setImageResource(R.drawable.img_video_new_flashlight_close);
                        }else if(mParameters.getFlashMode()!=null&&mParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)){
                            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            iv_flashlight.setImageResource(R.drawable.img_video_new_flashlight_open);
                        }
                        if (mCamera != null) {
                            mCamera.setParameters(mParameters);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_record_delete:
                // The dialog is stored in a field so its confirm listener can dismiss it.
                // Confirming deletes every segment file, resets the timer to 00:00 and hides
                // delete and enter.
                deleteAlert = DialogUtils.showAlertDialog(context, getString(R.string.alert_delete_video_message), getString(R.string.btn_delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearList();
                        ViewUtils.setInVisible(img_record_delete);
                        ViewUtils.setInVisible(img_record_enter);
                        deleteAlert.dismiss();
                    }
                });
                deleteAlert.show();
                break;
            case R.id.img_record_start://开始 停止
                // Starting a segment: the delete and enter buttons are hidden while recording, and
                // the first timer tick is queued one second ahead, before the recorder is set up.
                if (!isRecording) {
                    img_record_start.setImageResource(R.drawable.img_video_new_stop);
                    ViewUtils.setInVisible(img_record_delete);
                    ViewUtils.setInVisible(img_record_enter);
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    startRecord();
                    isRecording = true;
                } else {
                    img_record_start.setImageResource(R.drawable.img_video_new_start);
                    // Uses the total across all segments. For example, two segments of 6 s give
                    // 12, so delete and enter appear after the second stop but not after the
                    // first.
                    if (currSecond >= 10) {
                        ViewUtils.setVisible(img_record_delete);
                        ViewUtils.setVisible(img_record_enter);
                    } else {
                        ToastUtils.showToast(context, "拍摄的视频不能低于10秒");
                    }
                    // Stopping the ticks freezes currSecond until the next start, so the next
                    // segment keeps counting from the same total.
                    mHandler.removeMessages(0);
                    stopRecord();
                    isRecording = false;
                }
                break;
            case R.id.img_record_enter:
                // Joining and copying the files runs on a background thread, with a progress
                // dialog shown in the meantime.
                new VideoRecordCompleteTask().execute();
                break;
        }
    }

    //完成视频的录制
     public class VideoRecordCompleteTask extends AsyncTask<Void,Void,String>{
        private String videoPathMerge = null;
        public VideoRecordCompleteTask(){
            videoPathMerge = PathUtils.getRecordPath() + System.currentTimeMillis() + ".mp4";
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showProgressDialogWithMessage(context, "正在处理视频");
        }

         @Override
         protected String doInBackground(Void... voids) {
             String path= null;
             // A single segment is used as it is, without a merge. Two or more are joined in list
             // order into videoPathMerge, then the source files are deleted and the list emptied.
             // If appendVideo throws, path stays null and the files are kept.
             if (mVideoList != null && mVideoList.size() > 0) {
                 try {
                     int size = mVideoList.size();
                     if (size == 1) {
                         path = mVideoList.get(0).getPath();
                     } else {
                         String[] strs = new String[size];
                         for (int i = 0; i < size; i++) {
                             strs[i] = mVideoList.get(i).getPath();
                         }
                         VideoUtils.appendVideo(strs, videoPathMerge);
                         for (int i = 0; i < mVideoList.size(); i++) {
                             File s = new File(mVideoList.get(i).getPath());
                             if (s.exists())
                                 s.delete();
                         }
                         mVideoList.clear();
                         path = videoPathMerge;
                     }
                 } catch (IOException e) {
                     e.printStackTrace();
                 }

             } else {
                 ViewUtils.setInVisible(img_record_delete);
                 ViewUtils.setInVisible(img_record_enter);
             }

             return path;
         }

         @Override
         protected void onPostExecute(String s) {
             super.onPostExecute(s);
             DialogUtil.dismiss();
             Logger.d("TAG", "录制视频完成：" + videoPathMerge);
             // A blank result means there was nothing to merge or the merge failed. The screen is
             // then restarted from scratch.
             if (StringUtils.notBlank(s)) {
                 Intent mIntent = null;
                 VideoModel videoModel = new VideoModel();
                 videoModel.setPath(s);
                 // The preview gets the total length in milliseconds. For example, currSecond 25
                 // gives 25000.
                 videoModel.setTime(currSecond * 1000);
                 mIntent = new Intent(VideoNewActivity.this, VideoPreviewActivity.class);
                 mIntent.putExtra("video_model", videoModel);
                 mIntent.putExtra("teacherId", teacherId);
                 mIntent.putExtra("userId", userId);
                 mIntent.putExtra("orderSn", orderSn);
                 mIntent.putExtra("title", title);
                 mIntent.putExtra("message", message);
                 mIntent.putExtra("messageId", messageId);
                 Log.e("TAG", "messageId1 = "+messageId);
                 mIntent.putExtra("suitlevel", suitlevel);
                 mIntent.putExtra("score", score);
                 startActivity(mIntent);
                 // This screen is closed so going back from the preview does not return to a stale
                 // recording state.
                 finish();
             } else {
                 ToastUtils.showToast(context, "发生错误，重新录入！");
                 againRecordVideo();
             }
         }
     }

    /**
     * Does the same join as VideoRecordCompleteTask, but on a plain Thread and always through
     * appendVideo, even when there is only one segment. It then opens the preview screen with the
     * same extras.
     */
    private void recordVideoComplete() {
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (mVideoList != null && mVideoList.size() > 0) {
                            int size = mVideoList.size();
                            String[] strs = new String[size];
                            String videoPathMerge = PathUtils.getRecordPath() + System.currentTimeMillis() + ".mp4";
                            for (int i = 0; i < size; i++) {
                                strs[i] = mVideoList.get(i).getPath();
                            }
                            VideoUtils.appendVideo(strs, videoPathMerge);
                            for (int i = 0; i < mVideoList.size(); i++) {
                                File s = new File(mVideoList.get(i).getPath());
                                if (s.exists())
                                    s.delete();
                            }
                            mVideoList.clear();
                            Intent mIntent = null;
                            VideoModel videoModel = new VideoModel();
                            videoModel.setPath(videoPathMerge);
                            videoModel.setTime(currSecond * 1000);
                            mIntent = new Intent(VideoNewActivity.this, VideoPreviewActivity.class);
                            mIntent.putExtra("video_model", videoModel);
                            mIntent.putExtra("teacherId", teacherId);
                            mIntent.putExtra("userId", userId);
                            mIntent.putExtra("orderSn", orderSn);
                            mIntent.putExtra("title", title);
                            mIntent.putExtra("message", message);
                            mIntent.putExtra("messageId", messageId);
                            mIntent.putExtra("suitlevel", suitlevel);
                            mIntent.putExtra("score", score);
                            startActivity(mIntent);
                            finish();
                        } else {
                            ViewUtils.setInVisible(img_record_delete);
                            ViewUtils.setInVisible(img_record_enter);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
     /*
 *发生错误时，重新进入录制页面
 */
    private void againRecordVideo() {
        Intent intent = new Intent(context, VideoNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("teacherId", teacherId);
        bundle.putString("userId", userId);
        bundle.putString("orderSn", orderSn);
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("messageId", messageId);
        bundle.putString("suitlevel", suitlevel);
        bundle.putString("score", score);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Returns null instead of throwing when the camera is missing or already in use. Every caller
     * checks for null before using the result.
     */
    private Camera getCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
        }
        return camera;
    }

    /**
     * Needs mCamera to be non-null and mProfile already built by readVideoPreferences. Of the two
     * focus-mode calls, the later one, continuous picture, is the one applied.
     */
    private void initCameraParameters() {
        mParameters = mCamera.getParameters();
        mCamera.lock();
        mParameters.setPreviewFrameRate(mProfile.videoFrameRate);
        mParameters.setPreviewSize(1280, 720);
        mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        mParameters.setJpegThumbnailQuality(100);
        mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        // White balance and color effect come from shared preferences, with defaults "auto" and
        // "none". Each is set only when the camera lists it as supported.
        String whiteBalance = mPreferences.getString("pref_camera_whitebalance_key",
                "auto");
        if (isSupported(whiteBalance, mParameters.getSupportedWhiteBalance())) {
            mParameters.setWhiteBalance(whiteBalance);
        }
        String colorEffect = mPreferences.getString("pref_camera_coloreffect_key",
                "none");

        if (isSupported(colorEffect, mParameters.getSupportedColorEffects())) {
            mParameters.setColorEffect(colorEffect);
        }
        // setParameters throws on values the device rejects. This is caught, so the preview may
        // keep its earlier settings or may not start.
        try {
            mCamera.setParameters(mParameters);
            mCamera.startPreview();
            mCamera.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list counts as unsupported. For example, "auto" checked against ["auto", "daylight"]
     * gives true.
     */
    private static boolean isSupported(String value, List<String> supported) {
        return supported == null ? false : supported.indexOf(value) >= 0;
    }

    //切换前后摄像头
    @SuppressLint("NewApi")
    private void switchCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (cameraPosition == 1) {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // The front camera has no torch, so the torch is turned off and the icon reset
                    // before the back camera is released.
                    if(mParameters!=null){
                        if(mParameters.getFlashMode()!=null&&mParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)){
                            mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            iv_flashlight.setImageResource(R.drawable.img_video_new_flashlight_close);
                        }
                        if (mCamera != null) {
                            mCamera.setParameters(mParameters);
                        }
                    }

                    // The current camera must be released before Camera.open(i), because the
                    // device only lets one client hold a camera at a time.
                    releaseCamera();
                    mCamera = Camera.open(i);

                    mCamera.setDisplayOrientation(270);

                    mCamera.lock();
                    setStartPreview(mHolder);
                    // The position is updated only after the new camera has opened, so the
                    // flashlight button and the next switch see the right side.
                    cameraPosition = 0;
                    break;
                }
            } else {
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    releaseCamera();
                    mCamera = Camera.open(i);

                    mCamera.setDisplayOrientation(90);

                    mCamera.lock();
                    setStartPreview(mHolder);
                    cameraPosition = 1;
                    break;
                }
            }
        }
    }

    /**
     * Opens the camera if it has been released, reapplies the parameters, then attaches the holder
     * and starts the preview. An IOException from setPreviewDisplay is swallowed, which leaves the
     * camera open without a visible preview.
     */
    private void setStartPreview(SurfaceHolder holder) {
        try {
            if (mCamera == null)
                mCamera = getCamera();
            if (mCamera != null) {
                initCameraParameters();
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
                mCamera.setDisplayOrientation(90);
            }
        } catch (IOException e) {

        }
    }

    /**
     * Clearing the callback and stopping the preview before release ends frame delivery first.
     * Setting the field to null lets the next setStartPreview or startRecord open a new camera.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        // Also reached when the surface comes back after being destroyed. The camera is then
        // reopened, since surfaceDestroyed set mCamera to null.
        setStartPreview(surfaceholder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * 每秒更新录制时长，达到最长时间后停止录制
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (currSecond < MAX_RECORD_TIME / 1000) {
                currSecond++;
                tv_record_time.setText(DateUtils.change(currSecond));
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                img_record_start.setImageResource(R.drawable.img_video_new_start);
                if (currSecond >= 10) {
                    ViewUtils.setVisible(img_record_delete);
                    ViewUtils.setVisible(img_record_enter);
                    ToastUtils.showToast(context, "拍摄的视频最长只支持20分钟");
                } else {
                    ToastUtils.showToast(context, "拍摄的视频不能低于10秒");
                }
                mHandler.removeMessages(0);
                stopRecord();
                isRecording = false;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Both sensors are registered only while the screen is in the foreground. Only
        // accelerometer events are acted on.
        sm.registerListener(myListener, aSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sm.registerListener(myListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        // Unregisters this listener from every sensor it was registered for.
        sm.unregisterListener(myListener);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A segment still recording when the screen closes is stopped as the stop button does, so
        // the recorder is released and the ticks end.
        if (isRecording) {
            mHandler.removeMessages(0);
            stopRecord();
            isRecording = false;
        }
        super.onDestroy();
    }

    /**
     * 200毫秒检测一次，判断手机方向及摇一摇
     */
    float lastX = 0;
    float lastY = 0;
    float lastZ = 0;
    float tMax = 1;
    final SensorEventListener myListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            // Magnetic field events are received but not handled by this branch.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                long currentUpdateTime = System.currentTimeMillis();
                long timeInterval = currentUpdateTime - lastUpdateTime;
                if (timeInterval < UPDATE_INTERVAL_TIME)
                    return;
                lastUpdateTime = currentUpdateTime;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                float absx=Math.abs(x);
                float absy=Math.abs(y);
                float absz=Math.abs(z);
                //根据各方向上的重力加速度确定录制方向
                if (absx > absy && absx > absz) {
                    if (x > tMax) {
                        degrees = 0;
                        Log.e("origen", "turn left");
                    } else if (x < -tMax) {
                        degrees = 180;
                        Log.e("origen", "turn right");
                    }
                } else if (absy > absx && absy > absz) {
                    if (y > tMax) {
                        degrees = 90;
                        Log.e("origen", "turn up");
                    } else if (y < -tMax) {
                        degrees = 270;
                        Log.e("origen", "turn down");
                    }
                } else if (absz > absx && absz > absy) {
                    if (z > 0) {
                        Log.e("origen", "screen up");
                    } else {
                        Log.e("origen", "screen down");
                    }
                } else {
                    Log.e("origen", "unknow action");
                }
                // The deltas compare against the last handled sample, not the last event received.
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                float deltaZ = z - lastZ;
                lastX = x;
                lastY = y;
                lastZ = z;

                //手机摇晃速度
                double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
                        + deltaZ * deltaZ)
                        / timeInterval * 10000;
                //摇晃速度超过阈值时提示
                if (speed >= SPEED_THRESHOLD) {
                    ToastUtils.showToast(context, "onshake");
                }

            }

        }

    };


    /**
     * The last rotation chosen by the sensor listener, starting at 0. It is read once per segment,
     * when startRecord sets the orientation hint.
     */
    int degrees =0;

    /**
     * Sets up and starts one segment. The camera and flash switches are hidden until stopRecord
     * shows them again, so the camera cannot change during a segment. If no camera could be
     * opened, the NullPointerException from mCamera falls into the RuntimeException branch.
     */
    private void startRecord() {
            try {
                if (mCamera == null)
                    mCamera = getCamera();
                if (mCamera != null) {
                    initCameraParameters();
                }
                mVideoModel = new VideoModel();
                videoPath = PathUtils.getRecordPath() + System.currentTimeMillis() + ".mp4";
                mVideoModel.setPath(videoPath);
                iv_camera.setVisibility(View.GONE);
                iv_flashlight.setVisibility(View.GONE);
                mCamera.getParameters();
                mMediaRecorder = new MediaRecorder();
                // The camera has to be unlocked before setCamera so MediaRecorder can take control
                // of it.
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
                mMediaRecorder.setOrientationHint(degrees);
                // MediaRecorder requires this order: sources, then output format, then encoders,
                // size and output file, then prepare and start. Setting them out of order throws
                // IllegalStateException.
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                // 1 * 1024 * 1024 = 1,048,576 bits per second. The profile's 768000 is not used by
                // the recorder.
                mMediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mMediaRecorder.setVideoSize(1280, 720);
                mMediaRecorder.setOutputFile(videoPath);

                mMediaRecorder.setMaxDuration(MAX_RECORD_TIME);
                mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
                mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                    @Override
                    public void onInfo(MediaRecorder mr, int what, int extra) {

                    }
                });
                mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                    @Override
                    public void onError(MediaRecorder mr, int what, int extra) {
                        recordError();
                    }
                });
                mMediaRecorder.prepare();
                mMediaRecorder.start();
            } catch (IllegalStateException e) {
                recordError();
                e.printStackTrace();
            } catch (IOException e) {
                recordError();
                e.printStackTrace();
            } catch (RuntimeException e) {
                recordError();
                e.printStackTrace();
            }

    }

    /**
     * Closes the current segment and adds it to mVideoList, with its length stored in seconds. For
     * example, a first stop at 12 stores 12, and a second stop at 20 stores 20 - 12 = 8.
     */
    private void stopRecord() {
        if (mVideoModel != null) {
            if (mVideoList.size() > 0) {
                // currSecond runs on across segments, so the earlier segments' seconds come off.
                int before = 0;
                for (VideoModel v : mVideoList) {
                    before += v.getTime();
                }
                mVideoModel.setTime(currSecond - before);
            } else {
                mVideoModel.setTime(currSecond);
            }
            // The segment keeps the camera position that was in use when it was recorded.
            mVideoModel.setCameraPosition(cameraPosition);
            mVideoList.add(mVideoModel);
        }

        if (mMediaRecorder != null) {
            try {
                mHandler.removeMessages(0);
                iv_camera.setVisibility(View.VISIBLE);
                iv_flashlight.setVisibility(View.VISIBLE);
                // The listeners are removed before stop so any error raised while stopping does
                // not reach recordError.
                mMediaRecorder.setOnErrorListener(null);
                mMediaRecorder.setOnInfoListener(null);
                // stop throws a RuntimeException when almost nothing was recorded. It is swallowed
                // here, and the recorder is still reset and released.
                mMediaRecorder.stop();
            } catch (Exception e) {
            } finally {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                // Setting the field to null means a later call skips this block instead of using a
                // released recorder.
                mMediaRecorder = null;
            }
        }
    }

    private void recordError() {

    }

    /**
     * Deletes every segment file that still exists and empties the list. It also resets the
     * counter and the on-screen time, so the next segment starts from 00:00.
     */
    private void clearList() {
        if (mVideoList.size() > 0) {
            for (int i = 0; i < mVideoList.size(); i++) {
                File s = new File(mVideoList.get(i).getPath());
                if (s.exists())
                    s.delete();
            }
            mVideoList.clear();
        }
        currSecond = 0;
        tv_record_time.setText("00:00");
    }

    private boolean hasNavBar() {
        // Looks up the platform's internal boolean for showing a navigation bar. An id of 0 means
        // the resource does not exist, and that case is treated as having no bar.
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return getResources().getBoolean(id);
        } else {
            return false;
        }
    }

    /**
     * Set in onClick for the delete button, so the dialog's confirm listener can dismiss it.
     */
    private Dialog deleteAlert = null;
}
