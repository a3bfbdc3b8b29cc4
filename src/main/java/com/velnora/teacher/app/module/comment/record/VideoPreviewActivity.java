/*
 * Previews a freshly recorded video and lets the user play it, re-record it, or pass it on for the
 * next step. The VideoModel from the intent supplies the file path. Once the SurfaceView's surface
 * exists, initVideoPlay prepares a MediaPlayer, and the player's size callback sizes the surface
 * and a first-frame thumbnail to fit the screen. The play button toggles the player and starts
 * MyThread, which asks the Handler about once a second to move the seek bar and elapsed-time text
 * to the current position. Each exit starts another screen with the same order extras and then
 * finishes this one.
 */
package com.velnora.teacher.app.module.comment.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.VideoModel;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.DeviceUtils;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.ViewUtils;

import io.vov.vitamio.ThumbnailUtils;

import java.io.File;
import java.io.IOException;

/**
 * Description：视频预览界面
 */
@ContentView(R.layout.activity_video_preview)
public class VideoPreviewActivity extends BaseActivity
                                   implements GestureDetector.OnGestureListener, View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback, MediaPlayer.OnVideoSizeChangedListener {

    public static final String TAG = VideoPreviewActivity.class.getName();
    /**
     * header_layout
     */
    @ViewInject(R.id.header_layout)
    private HeaderLayout header_layout;
    /**
     * 请重新拍摄
     */
    @ViewInject(R.id.tv_restart_camera)
    private TextView tv_restart_camera;
    /**
     * 使用视频
     */
    @ViewInject(R.id.tv_use_video)
    private TextView tv_use_video;
    /**
     * 视频播放按钮
     */
    @ViewInject(R.id.iv_video_play)
    private ImageView iv_video_play;
    /**
     * Shown only when hasNavBar reports a navigation bar.
     */
    @ViewInject(R.id.bottom_view)
    View bottom_view;

    /**
     * 显示播放耗时
     */
    @ViewInject(R.id.tv_show_play_time)
    private TextView tv_play_time;
    /**
     * 显示视频时间
     */
    @ViewInject(R.id.tv_show_record_count_time)
    private TextView tv_video_time;
    /**
     * 播放进度条
     */
    @ViewInject(R.id.seekbar_play_progress)
    private SeekBar seekbar_play_progress;

    /**
     * 当前已经录制好的视频的地址
     */
    private String videoPath = null;

    /**
     * 视频时长
     */
    private int videoDuration = 0;

    private VideoModel mVideoModel = null;

    private String teacherId = null;  // 老师ID
    private String userId = null;

    private String orderSn = null;  //订单
    private String title = null;    //标题

    private String message = null;  //信息

    private String messageId = null;

    private String suitlevel = null;  //等级

    private String score = null;

    /**
     * Target size for the surface, first set in initIntent; onVideoSizeChanged replaces the width
     * with the screen width for landscape videos.
     */
    int mSurfaceViewWidth =0;
    int mSurfaceViewHeight =0;

    @Override
    public void initIntent() {
        // Keeps the screen awake while this preview is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // From KitKat on, the status and navigation bars are made translucent and the window
        // fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN );
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if(hasNavBar()) {
            bottom_view.setVisibility(View.VISIBLE);
        }
        // Surface height is the screen height minus 28dp plus the navigation bar height. For
        // example, 1920 px at density 3 with no bar gives 1920 - 84 = 1836.
        mSurfaceViewHeight = dm.heightPixels - DeviceUtils.dp2px(context,28)+getDaoHangHeight(this);
        // Integer division runs before the multiply, so 1836 / 16 = 114 and 114 * 9 = 1026; this
        // is the 9:16 width used for portrait videos.
        mSurfaceViewWidth = mSurfaceViewHeight/16*9;

        // The intent must carry video_model, because videoPath is read from it below.
        mVideoModel = (VideoModel) getIntent().getSerializableExtra("video_model");

        // These extras are only held here so every exit can pass them on to the next screen.
        teacherId = getIntent().getStringExtra("teacherId");
        userId = getIntent().getStringExtra("userId");
        orderSn = getIntent().getStringExtra("orderSn");
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("message");
        messageId = getIntent().getStringExtra("messageId");
        suitlevel = getIntent().getStringExtra("suitlevel");
        score = getIntent().getStringExtra("score");

        videoPath = mVideoModel.getPath();
        Logger.d("TAG", "视频地址：" + videoPath);
        Log.d("TAG", " videoPath.getUserId() = " + userId);
    }

    @Override
    public void initListener() {
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                onBackPage();
            }
        });
        // 为SurfaceView赋值
        mSurfaceHolder = video_surfaceview.getHolder();
        // 为SurfaceView添加状态监听
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        tv_restart_camera.setOnClickListener(this);
        iv_video_play.setOnClickListener(this);
        tv_use_video.setOnClickListener(this);

        seekbar_play_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because initVideoPlay sets the bar's max to the
                // player's duration, so it can be passed straight to seekTo.
                videoLength = seekBar.getProgress();// 获取进度条长度
                mediaPlayer.seekTo(videoLength);
            }
        });

    }

    @Override
    public void initData() {

    }

    private int num;
    private int videoLength;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not auto-repeats, runs onBackPage, and the key is consumed;
        // other keys get the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPage();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * description：返回界面并将小视频地址和时间返回
     */
    private void onBackPage() {
        // Playback is stopped before leaving, so MyThread ends and no progress messages are left
        // queued for this screen.
        stopPlaying();
        // Going back keeps the recorded video: the model is sent back along with the order extras.
        Intent intent = new Intent(context, VideoNewActivity.class);
        Bundle bundle= new Bundle();
        bundle.putSerializable("video_model", mVideoModel);
        bundle.putString("teacherId",teacherId);
        bundle.putString("userId",userId);
        bundle.putString("orderSn",orderSn);
        bundle.putString("title",title);
        bundle.putString("message",message);
        bundle.putString("messageId",messageId);
        bundle.putString("suitlevel",suitlevel);
        bundle.putString("score",score);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.tv_restart_camera, R.id.iv_video_play, R.id.tv_use_video})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_restart_camera:
                // 点击后回到 拍摄界面
                File mFile = new File(videoPath);
                if (mFile.exists()) {
                    mFile.delete();
                }
                Intent mIntent = new Intent(context, VideoNewActivity.class);
                Bundle mBundle= new Bundle();
                mBundle.putString("teacherId",teacherId);
                mBundle.putString("userId",userId);
                mBundle.putString("orderSn",orderSn);
                mBundle.putString("title",title);
                mBundle.putString("message",message);
                mBundle.putString("messageId",messageId);
                mBundle.putString("suitlevel",suitlevel);
                mBundle.putString("score",score);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                finish();
                break;

            case R.id.iv_video_play:
                // The thumbnail covers the surface until the first play tap and is not shown
                // again.
                ViewUtils.setGone(iv_video_thumbnail);
                // Pausing drops queued progress ticks; MyThread leaves its loop the next time it
                // sees isPlaying false.
                if (isPlaying) {
                    isPlaying = false;
                    iv_video_play.setImageResource(R.drawable.btn_play_0);
                    mediaPlayer.pause();
                    handler.removeMessages(0x12);
                } else {
                    // isPlaying must be true before the thread starts, or its loop would exit at
                    // once.
                    isPlaying = true;
                    // Re-applies the centred layout using the size computed in onVideoSizeChanged.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight);
                    int i = (mSurfaceViewHeight - mVideoHeight) / 2;
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    video_surfaceview.setLayoutParams(params);
                    iv_video_play.setImageResource(R.drawable.btn_play_1);
                    myThread = new MyThread();
                    myThread.start();
                    mediaPlayer.start();
                }

                break;

            case R.id.tv_use_video:
                // Releases the player before handing the same model and extras to
                // VideoCutActivity.
                stopPlaying();
                Intent intent = new Intent(context, VideoCutActivity.class);
                intent.putExtra("video_model", mVideoModel);
                intent.putExtra("teacherId",teacherId);
                intent.putExtra("userId",userId);
                intent.putExtra("orderSn",orderSn);
                intent.putExtra("title",title);
                intent.putExtra("message",message);
                intent.putExtra("messageId",messageId);
                intent.putExtra("suitlevel",suitlevel);
                Log.e("TAG", "messageId2 = " + messageId);
                intent.putExtra("score",score);
                startActivity(intent);
                finish();
                break;
        }
    }

    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mediaPlayer;

    @ViewInject(R.id.video_surfaceview)
    private SurfaceView video_surfaceview;

    /**
     * Reuses or creates the player, resets it, then prepares the file synchronously so the
     * duration can be read right away. Any failure is only printed, which leaves the screen
     * without playback.
     */
    private void initVideoPlay() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.reset();
            // The reset player is stopped, so the play state, its icon and progress updates are too.
            isPlaying = false;
            iv_video_play.setImageResource(R.drawable.btn_play_0);
            handler.removeMessages(0x12);
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setDisplay(mSurfaceHolder);
            // Set before prepare so the size callback can lay out the surface for this file.
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Logger.d("TAG", "视频时长：" + mediaPlayer.getDuration());

            // Duration is in milliseconds, e.g. 15400 for a 15.4 s clip.
            videoDuration = mediaPlayer.getDuration();
            seekbar_play_progress.setMax(videoDuration);

            // 0x15 makes the Handler format the total time on the main thread.
            handler.sendEmptyMessage(0x15);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Runs each time the surface is created. After stopPlaying nulled the player,
        // initVideoPlay builds a new one.
        initVideoPlay();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {


    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @ViewInject(R.id.iv_video_thumbnail)
    private ImageView iv_video_thumbnail;

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Clearing isPlaying also ends MyThread's loop and lets the next tap start playback from
        // the play branch.
        isPlaying = false;
        iv_video_play.setImageResource(R.drawable.btn_play_0);
    }

    private boolean isPlaying = false;

    private MyThread myThread;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x12) {
                if (mediaPlayer != null) {
                    // If the player has already been released, the last known position in num is
                    // shown again.
                    num = mediaPlayer.getCurrentPosition();
                }
                // The bar takes milliseconds, then num becomes seconds. For example, 75400 ms
                // gives 75 s, which is shown as 01:15.
                seekbar_play_progress.setProgress(num);// seekBar值随时间增长
                num = num / 1000;// 得到秒数
                int minute = num / 60;
                int second = num % 60;
                // Minutes wrap at an hour: 3725 s gives 62 minutes, which is shown as 02:05.
                minute %= 60;

                tv_play_time.setText(String.format("%02d:%02d", minute, second));
            }

            if(msg.what == 0x15){
                seekbar_play_progress.setMax(videoDuration);// seekBar的长度已视频的长度为最大值，这时seekBar长度代表视频长度
                // From here videoDuration holds whole seconds, rounded, not milliseconds: 15400
                // becomes 15 and 15600 becomes 16. The bar max was set just before, while it was
                // still in milliseconds.
                videoDuration = (int) Math.round(videoDuration / 1000.0);
                int m = videoDuration / 60;
                int s = videoDuration % 60;
                m %= 60;
                tv_video_time.setText(String.format("%02d:%02d", m, s));
            }
        }
    };

    /**
     * Sends a 0x12 tick to the Handler about once a second while isPlaying stays true.
     */
    class MyThread extends Thread {

        @Override
        public void run() {
            while (isPlaying) {
                try {
                    sleep(1000);
                    handler.sendEmptyMessage(0x12);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * The gesture callbacks do nothing and return false, so they consume no touch events.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the player first so no ticks arrive while the activity is being torn down.
        stopPlaying();

        // Frees the scaled thumbnail kept for the ImageView.
        if (null != targetBitmap) {
            targetBitmap.recycle();
            targetBitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    /**
     * Nulls the player so the later checks in the handler and initVideoPlay see that no player
     * exists. Called before leaving this screen and in onDestroy. Clearing isPlaying ends MyThread.
     */
    private void stopPlaying() {
        isPlaying = false;
        // Removes ticks already queued so the views are not updated after playback stops.
        handler.removeMessages(0x12);
        if (mediaPlayer != null) {
            // Listeners are detached before stop, reset and release. The null check lets this run
            // more than once, for example from an exit and then onDestroy.
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    int mVideoWidth =0;
    int mVideoHeight =0;
    Bitmap targetBitmap = null;
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero width or height is ignored, leaving the previous layout.
        if (width == 0 || height == 0) {
            Log.e("TAG", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }

        // A landscape video uses the full screen width. A portrait video keeps the 9:16 width from
        // initIntent.
        if(width>height) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mSurfaceViewWidth = dm.widthPixels;
        }

        mVideoWidth=mSurfaceViewWidth;
        // Height keeps the video's aspect ratio. For a 1280x720 video at width 1080, 1080 / 1280 *
        // 720 = 607.5, cut to 607; for a 720x1280 video at width 1026 it gives 1824.
        mVideoHeight=(int) (mSurfaceViewWidth/(width*1.0)*height);

        Log.e("TAG","Video width:"+width+" height:"+height);
        Log.e("TAG","屏幕宽度=="+mSurfaceViewWidth);
        Log.e("TAG","屏幕高度=="+mSurfaceViewHeight);

        Log.e("TAG","缩放比例=="+mSurfaceViewWidth/(width*1.0));
        Log.e("TAG","当前视频实际尺寸=="+mVideoWidth+"--"+mVideoHeight);

        // The surface is centred in its parent; the thumbnail below gets the same params so it
        // sits exactly over it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight);
        int i = (mSurfaceViewHeight - mVideoHeight) / 2;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        video_surfaceview.setLayoutParams(params);
        Bitmap bitmap = null;

        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);// videoPath 本地视频的路径
        // Takes a frame from near the start of the same file for the cover image.
        bitmap = getVideoThumbnail(videoPath);

        iv_video_thumbnail.setLayoutParams(params);
        // Builds targetBitmap at the surface size; the source frame is then recycled, while
        // targetBitmap stays alive until onDestroy.
        targetBitmap = ThumbnailUtils.extractThumbnail(bitmap, mVideoWidth, mVideoHeight);
        iv_video_thumbnail.setImageBitmap(targetBitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * getFrameAtTime takes microseconds, so 100 is just after the start. Read errors are only
     * printed, leaving the result null, and the retriever is released in finally.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime(100);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;

    }

    /**
     * Reads the platform boolean config_showNavigationBar by name; returns false when that
     * resource cannot be found.
     */
    private boolean hasNavBar() {
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return getResources().getBoolean(id);
        } else {
            return false;
        }
    }

    /**
     * Returns the platform navigation_bar_height in pixels. Unlike hasNavBar, it checks only that
     * the config resource exists, not its value, so it can return a height even when hasNavBar is
     * false.
     */
    public static int getDaoHangHeight(Context context) {
        int resourceId = 0;
        int rid = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (rid != 0) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        } else {
            return 0;

        }

    }
}
