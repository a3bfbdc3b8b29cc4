/*
 * Lets the user mark a section of a recorded video with two drag handles over a strip of
 * thumbnails, preview that section, and pass it on. initIntent reads the VideoModel and the order
 * extras. initData starts a thread that reads frames, sets endTime and the milliseconds-per-pixel
 * scales, and sends message 2 to handler, which sizes the strip. surfaceCreated builds the player.
 * Dragging a handle resizes layout params and turns shade widths into startTime and endTime, and
 * message 20 refreshes the shown length. The play button and the header's right button both run
 * CompileVideoTask, which trims the selection into a new mp4 and then either plays it or opens
 * VideoReleaseActivity.
 */
package com.velnora.teacher.app.module.comment.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.event.BaseEvent;
import com.velnora.teacher.app.event.VideoFinishEvent;
import com.velnora.teacher.app.model.VideoModel;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.velnora.teacher.app.utils.VideoUtils;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.file.PathUtils;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.OnClick;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.DeviceUtils;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.StringUtils;
import com.wbteam.mayi.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import io.vov.vitamio.ThumbnailUtils;

import java.io.File;
import java.io.IOException;

/**
 * 视频剪辑
 *
 */
@ContentView(R.layout.activity_video_cutpage)
public class VideoCutActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,
        MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Holder of video_surfaceview, taken in initListener; the player draws into it, and the
     * trimmed-playback path sets its fixed size.
     */
    private SurfaceHolder mSurfaceHolder;

    @ViewInject(R.id.video_surfaceview)
    private SurfaceView video_surfaceview;

    @ViewInject(R.id.header_layout)
    private HeaderLayout header_layout;

    @ViewInject(R.id.seekbar_play_progress)
    private SeekBar seekbar_play_progress;
    // progress视频播放时间
    @ViewInject(R.id.tv_show_play_time)
    private TextView tv_play_time;
    // 总的视频时间
    @ViewInject(R.id.tv_show_record_count_time)
    private TextView tv_video_time;
    // 选取的视频时长
    @ViewInject(R.id.tv_compile_time)
    private TextView tv_compile_time;
    @ViewInject(R.id.iv_video_play)
    private ImageView iv_video_play;

    private MediaPlayer mediaPlayer;
    /**
     * Reused by message 18: first the current position in milliseconds, then the same value in
     * whole seconds.
     */
    private int num;
    /**
     * Seek target in milliseconds, taken from the seek bar only when the finger lifts.
     */
    private int videoLength;

    /**
     * Ticker thread, started anew for each trimmed playback; it loops while isPlaying is true.
     */
    private MyThread myThread;

    @ViewInject(R.id.btn_videoCut_left)
    private Button btn_videoCut_left;
    @ViewInject(R.id.btn_videoCut_right)
    private Button btn_videoCut_right;
    @ViewInject(R.id.img_videoCut_left)
    private ImageView img_videoCut_left;
    @ViewInject(R.id.img_videoCut_right)
    private ImageView img_videoCut_right;
    @ViewInject(R.id.relative_cut_video)
    private RelativeLayout relative_cut_video;
    @ViewInject(R.id.thumbnailsLayout)
    private LinearLayout thumbnailsLayout;

    /**
     * Read from the intent; initData and the release path call it without a null check.
     */
    private VideoModel videoModel = null;
    private String teacherId = null;
    private String userId = null;
    private String orderSn = null;
    private String title = null;
    private String message = null;
    private String messageId = null;
    private String suitlevel = null;
    private String score = null;

    /**
     * Starts as the record directory and is replaced by the model's file path when a model was
     * passed.
     */
    private String videoPath = PathUtils.getRecordPath();

    /**
     * Raw x at ACTION_DOWN; both handles share it, so only one drag is tracked at a time.
     */
    private float DownX;
    /**
     * Drives both the play button toggle and the MyThread loop.
     */
    private boolean isPlaying = false;
    /**
     * Set in milliseconds by initVideoPlay; message 21 then converts it to seconds in place.
     */
    private int videoDuration = 0;
    /**
     * These snapshot fields are taken at ACTION_DOWN, so each MOVE applies the whole offset from
     * the down point rather than adding small steps.
     */
    private RelativeLayout.LayoutParams layoutParamsProgress;
    private RelativeLayout.LayoutParams layoutParamsShade;
    private int progressWidth = 0;
    private int progressMargin = 0;
    private int shadeWidth = 0;
    /**
     * Smallest right margin the right handle may reach; set by message 2 only when the strip is
     * narrower than the screen.
     */
    private int right_margin = 0;
    /**
     * Minimum selection in pixels, MIN_TIME / picture; with a 60000 ms video on a 1080 px screen,
     * picture is about 55.56 and this is 180.
     */
    private int last_length = 0;// 控制截取时间最少要10秒，首先设定最少像素
    private int left_length = 0;
    private int width;// 手机屏幕的宽度
    /**
     * 10 s in milliseconds; MAX_TIME below is 20 minutes, checked against endTime - startTime.
     */
    public static final int MIN_TIME = 10000;// 最小时间
    public static final int MAX_TIME = 1200000;// 最大时间
    // Video Size
    int mSurfaceViewWidth = 0, mSurfaceViewHeight = 0;

    /**
     * Selection bounds in milliseconds; CompileVideoTask divides them by 1000 for the trim.
     */
    private float startTime = 0;
    private float endTime = 0;
    private int allImgWidth = 0;

    /**
     * Milliseconds per pixel across the full screen width; used for the strip width and the
     * minimum length.
     */
    private float picture = 0;// 每个像素对应的视频时长

    @Override
    public void initIntent() {
        // Keeps the screen awake while the user edits and previews.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mSurfaceViewWidth = dm.widthPixels;
        // Example: a 1920 px tall screen at density 3 loses 204 px for 68 dp, giving (1920 - 204)
        // / 2 = 858.
        mSurfaceViewHeight = (dm.heightPixels - DeviceUtils.dp2px(context, 68)) / 2;

        // Paired with unregister in onDestroy; the registration lets onEvent close this screen.
        EventBus.getDefault().register(this);
        videoModel = (VideoModel) this.getIntent().getSerializableExtra("video_model");
        if (videoModel != null) {
            videoPath = videoModel.getPath();
        }
        teacherId = getIntent().getStringExtra("teacherId");
        userId = getIntent().getStringExtra("userId");
        orderSn = getIntent().getStringExtra("orderSn");
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("message");
        messageId = getIntent().getStringExtra("messageId");
        suitlevel = getIntent().getStringExtra("suitlevel");
        score = getIntent().getStringExtra("score");
    }

    @Override
    public void initListener() {
        // getBitmapsFromVideo divides by this width, so it must be set before that thread runs; a
        // zero here makes the scales infinite.
        width = getWindowManager().getDefaultDisplay().getWidth();
        mSurfaceHolder = video_surfaceview.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        seekbar_play_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only once, on release, so dragging the bar does not seek on every change.
                videoLength = seekBar.getProgress();
                mediaPlayer.seekTo(videoLength);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                onBackPage();
            }
        });

        header_layout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
            @Override
            public void onClick() {
                // Stops and releases the player before the trim; state 1 means the result is
                // passed on, not played.
                if (endTime - startTime <= MAX_TIME) {
                    stopPlaying();
                    new CompileVideoTask(1).execute();
                } else {
                    ToastUtils.showToast(context, "拍摄的视频最长只支持20分钟");
                }
            }

        });

        btn_videoCut_left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every touch event on the handle, so any touch stops playback and its
                // progress ticks.
                pauseVideo();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getRawX();
                        layoutParamsProgress = (RelativeLayout.LayoutParams) relative_cut_video.getLayoutParams();
                        layoutParamsShade = (RelativeLayout.LayoutParams) img_videoCut_left.getLayoutParams();
                        progressWidth = layoutParamsProgress.width;
                        progressMargin = layoutParamsProgress.leftMargin;
                        shadeWidth = layoutParamsShade.width;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The offset is positive when dragging right, which widens the left shade
                        // and narrows the selection.
                        LeftMoveLayout(event.getRawX() - DownX, event.getRawX());
                        break;
                    case MotionEvent.ACTION_UP:
                        sendVideo();
                        // Clearing the snapshot makes the resize branch skip until the next
                        // ACTION_DOWN.
                        layoutParamsProgress = null;
                        layoutParamsShade = null;
                        break;
                }
                // Not consuming the event lets the button's own touch handling run; as a clickable
                // view, it keeps receiving the MOVE and UP events.
                return false;
            }
        });

        btn_videoCut_right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pauseVideo();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownX = event.getRawX();
                        layoutParamsProgress = (RelativeLayout.LayoutParams) relative_cut_video.getLayoutParams();
                        layoutParamsShade = (RelativeLayout.LayoutParams) img_videoCut_right.getLayoutParams();
                        progressWidth = layoutParamsProgress.width;
                        // The right handle works on the right margin instead of the left one.
                        progressMargin = layoutParamsProgress.rightMargin;
                        shadeWidth = layoutParamsShade.width;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Reversed sign: the offset is positive when dragging left, toward the
                        // start.
                        RightMoveLayout(DownX - event.getRawX());
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutParamsProgress = null;
                        layoutParamsShade = null;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Acts only while playing. The player is paused, not released, but the play button then trims
     * and plays a new file rather than resuming this one.
     */
    private void pauseVideo() {
        if (isPlaying) {
            isPlaying = false;
            iv_video_play.setImageResource(R.drawable.icon_video_compile_play);
            mediaPlayer.pause();
            mHandler.removeMessages(18);
        }
    }

    @Override
    public void initData() {
        try {
            File mFile = new File(videoPath);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            getBitmapsFromVideo(videoModel.getPath(), (int) videoModel.getTime());
            Logger.d("BB", "视频时长：" + videoModel.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts; held-key repeats fall through, and returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns to the preview screen with the same model and extras, stopping playback first, and
     * closes this one.
     */
    private void onBackPage() {
        stopPlaying();
        Intent mIntent = new Intent(this, VideoPreviewActivity.class);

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
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 18) {
                if (mediaPlayer != null)
                    num = mediaPlayer.getCurrentPosition();
                seekbar_play_progress.setProgress(num);
                // Example: 75400 ms becomes 75 s, then 1 minute and 15 seconds, shown as 01:15;
                // hours are dropped by the % 60.
                num = num / 1000;
                int time_minute = num / 60;
                int time_second = num % 60;
                int minute = time_minute % 60;

                tv_play_time.setText(String.format("%02d:%02d", minute, time_second));
            }
            if (msg.what == 21) {
                // Max is set in milliseconds before the field is turned into seconds;
                // initVideoPlay reloads it in milliseconds before each 21.
                seekbar_play_progress.setMax(videoDuration);
                videoDuration = videoDuration / 1000;
                int time_minute = videoDuration / 60;
                int time_second = videoDuration % 60;
                int minute = time_minute % 60;

                tv_video_time.setText(String.format("%02d:%02d", minute, time_second));
                // The selection starts as the whole video, so both labels show the same length.
                tv_compile_time.setText(String.format("%02d:%02d", minute, time_second));
            }
            if (msg.what == 20) {
                showVideoLength();
            }
        };
    };

    /**
     * Reuses a live player or makes a new one; stopPlaying nulls the field, so each trimmed
     * playback gets a fresh player. prepare is synchronous, so the duration can be read right
     * after it. Any failure is printed and the method returns early.
     */
    private void initVideoPlay(String path) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(path);
            // Needs a live surface, which is why surfaceCreated makes the first call.
            mediaPlayer.setDisplay(mSurfaceHolder);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // In milliseconds to match getCurrentPosition in message 18.
            seekbar_play_progress.setMax(mediaPlayer.getDuration());
            videoDuration = mediaPlayer.getDuration();
            mHandler.sendEmptyMessage(21);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A move is applied only if the left margin stays positive and the selection stays wider than
     * last_length; otherwise the handle keeps its last accepted size. The shade grows by what the
     * selection loses.
     */
    private void LeftMoveLayout(float MoveX, float X) {
        try {
            if (layoutParamsProgress != null && layoutParamsShade != null) {
                if ((progressMargin + (int) MoveX) > 0 && (progressWidth - (int) MoveX) > last_length) {
                    layoutParamsProgress.width = progressWidth - (int) MoveX;
                    layoutParamsProgress.leftMargin = progressMargin + (int) MoveX;
                    layoutParamsShade.width = shadeWidth + (int) MoveX;
                    relative_cut_video.setLayoutParams(layoutParamsProgress);
                    img_videoCut_left.setLayoutParams(layoutParamsShade);
                    left_length = layoutParamsShade.width;
                }
            }
            // Start time is the left shade width times mPicture. Example: 60000 ms over 1080 - 60
            // px gives about 58.8 ms per px, so a 170 px shade starts at about 10000 ms.
            startTime = mPicture * layoutParamsShade.width;
            mHandler.sendEmptyMessage(20);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 向右移动
    private void RightMoveLayout(float MoveX) {
        try {
            if (layoutParamsProgress != null && layoutParamsShade != null) {
                // The right margin must stay above right_margin, so the handle cannot enter the
                // gap beside a strip that is narrower than the screen.
                if ((progressMargin + (int) MoveX) > right_margin && (progressWidth - (int) MoveX) > last_length) {
                    layoutParamsProgress.width = progressWidth - (int) MoveX;
                    layoutParamsProgress.rightMargin = progressMargin + (int) MoveX;
                    layoutParamsShade.width = shadeWidth + (int) MoveX;
                    relative_cut_video.setLayoutParams(layoutParamsProgress);
                    img_videoCut_right.setLayoutParams(layoutParamsShade);
                }
            }
            // End time is the pixels left of the right shade, within width minus 20 dp, times
            // mPicture. Example: (1080 - 60 - 120) px × 58.8 is about 52941 ms.
            endTime = mPicture * (width - DeviceUtils.dp2px(context, 20) - layoutParamsShade.width);
            mHandler.sendEmptyMessage(20);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示选取视频长度
     *
     */
    private void showVideoLength() {

        // The local variable shadows the field. Example: 52941 - 10000 = 42941 ms rounds to 43 s
        // and shows 00:43; minutes are not wrapped here.
        int videoDuration = (int) Math.round((endTime - startTime) / 1000.0);
        int time_minute = videoDuration / 60;
        videoDuration = videoDuration % 60;

        tv_compile_time.setText(String.format("%02d:%02d", time_minute, videoDuration));

    }

    private void sendVideo() {
    }

    /**
     * 从视频获取缩略图
     *
     */
    private void getBitmapsFromVideo(final String path, final int time) {
        {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(path);

                        // End of the selection defaults to the full length, so the first trim
                        // without dragging keeps everything.
                        endTime = time;
                        picture = (float) time / width;
                        // Example: 60000 ms over 1080 - 60 px is about 58.8 ms per pixel, the
                        // scale both drag methods use.
                        mPicture = (float) time / (width - DeviceUtils.dp2px(context, 20));// 扣除20dp后每个像素对应的视频时长
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        msg.arg1 = time;
                        handler.sendMessage(msg);
                        // Example: 60000 ms gives frames at 12, 24, 36, 48 and 60 s; float
                        // stepping can skip the last one.
                        double item = (float) time / 5;// 平均取5张缩略图
                        // Shadows the field with the same screen width.
                        final int width = getWindowManager().getDefaultDisplay().getWidth();
                        DisplayMetrics dm = getResources().getDisplayMetrics();

                        for (double i = item; i <= time; i = i + item) {

                            // getFrameAtTime takes microseconds, hence the × 1000; a null frame
                            // retries with the closest sync frame.
                            Bitmap bitmap = retriever.getFrameAtTime((long) (i * 1000));
                            if (bitmap == null)
                                bitmap = retriever.getFrameAtTime((long) (i * 1000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            final ImageView imgView = new ImageView(context);
                            // Example: (1080 - 10 × 3) / 5 = 210 px per thumbnail at density 3.
                            int m = (int) ((width - 10 * dm.density) / 5);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(m, LinearLayout.LayoutParams.MATCH_PARENT);
                            imgView.setLayoutParams(params);

                            imgView.setTag(2130837604 + i);
                            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imgView.setImageBitmap(bitmap);
                            // Views may only be added to the hierarchy on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    thumbnailsLayout.addView(imgView);
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Milliseconds per pixel over the screen width minus 20 dp; the drag methods use it to turn
     * shade widths into times.
     */
    private float mPicture = 0;// 扣除20dp后每个像素对应的视频时长
    /**
     * Only message 2 does work: it clears old thumbnails and sizes the strip and its right shade.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    break;
                case 2:
                    thumbnailsLayout.removeAllViews();

                    // Because picture is time / width, this quotient is the screen width up to
                    // float rounding, e.g. 60000 / 55.555557 is about 1080.
                    allImgWidth = (int) ((msg.arg1) / picture);
                    last_length = (int) (MIN_TIME / picture);// 最小的时间10s换算成像素
                    // A narrower strip gets a right shade over the leftover gap, and right_margin
                    // keeps the right handle out of it.
                    if (allImgWidth < width) {
                        right_margin = width - allImgWidth;// 限制右侧滑块的移动范围
                        RelativeLayout.LayoutParams layoutParams_right = (RelativeLayout.LayoutParams) img_videoCut_right
                                .getLayoutParams();
                        layoutParams_right.width = width - allImgWidth;
                        img_videoCut_right.setLayoutParams(layoutParams_right);
                        Logger.d("Bin", "layoutParams_right.width:" + layoutParams_right.width);

                        layoutParamsProgress = (RelativeLayout.LayoutParams) relative_cut_video.getLayoutParams();
                        layoutParamsProgress.width = allImgWidth;
                        layoutParamsProgress.rightMargin = width - allImgWidth;
                        relative_cut_video.setLayoutParams(layoutParamsProgress);
                    } else {
                        // Otherwise the strip is clamped to the full screen width.
                        allImgWidth = width;
                        layoutParamsProgress = (RelativeLayout.LayoutParams) relative_cut_video.getLayoutParams();
                        layoutParamsProgress.width = width;
                        relative_cut_video.setLayoutParams(layoutParamsProgress);
                    }
                    break;
            }
        }

        ;
    };

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player needs a live surface for setDisplay, so it is set up only once the surface
        // exists. A player kept from an earlier surface only takes the new one.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(mSurfaceHolder);
        } else {
            initVideoPlay(videoPath);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only the icon changes here; isPlaying is left as it is.
        iv_video_play.setImageResource(R.drawable.icon_video_compile_play);
    }

    @Override
    @OnClick({R.id.iv_video_play})
    public void onClick(View v) {
        // Play does not resume: it trims the current selection into a new file and plays that.
        switch (v.getId()) {
            case R.id.iv_video_play:
                if (isPlaying) {
                    isPlaying = false;
                    iv_video_play.setImageResource(R.drawable.icon_video_compile_play);
                    mediaPlayer.pause();
                    mHandler.removeMessages(18);
                } else {
                    new CompileVideoTask(0).execute();
                }
                break;
        }
    }

    /**
     * state 0 plays the trimmed file here, and state 1 passes it to VideoReleaseActivity. The
     * progress dialog is shown before the trim and dismissed afterward.
     */
    class CompileVideoTask extends AsyncTask<Void, Void, String> {
        int state = 0;

        public CompileVideoTask(int state) {
            this.state = state;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showProgressDialogWithMessage(context, "正在处理视频");
        }

        @Override
        protected String doInBackground(Void... params) {
            String tempPath = null;
            try {
                // Each trim writes a new file named by the current time in milliseconds in the
                // record directory.
                tempPath = PathUtils.getRecordPath() + System.currentTimeMillis() + ".mp4";
                // The bounds go in as seconds with fractions, e.g. 10000 ms as 10.0.
                VideoUtils.startTrim(new File(videoPath), new File(tempPath), startTime / 1000, endTime / 1000);
            } catch (IOException e) {
                e.printStackTrace();
                // A null result makes onPostExecute skip everything after dismissing the dialog,
                // with no toast.
                tempPath = null;
            }
            return tempPath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                DialogUtil.dismiss();
                if (StringUtils.notBlank(result)) {
                    if (new File(result).exists()) {
                        if (state == 1) {
                            // 不播放
                            videoModel.setPath(result);
                            Intent intent = new Intent(context, VideoReleaseActivity.class);
                            intent.putExtra("video_model", videoModel);
                            intent.putExtra("teacherId", teacherId);
                            intent.putExtra("userId", userId);
                            intent.putExtra("orderSn", orderSn);
                            intent.putExtra("title", title);

                            intent.putExtra("message", message);
                            intent.putExtra("messageId", messageId);
                            intent.putExtra("suitlevel", suitlevel);
                            Log.e("TAG", "messageId3 = " + messageId);
                            intent.putExtra("score", score);
                            startActivity(intent);
                        } else {
                            // 播放
                            stopPlaying();
                            initVideoPlay(result);
                            // Set before MyThread starts, or its loop would end at once.
                            isPlaying = true;
                            ViewUtils.setGone(iv_video_thumbnail);

                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            video_surfaceview.setLayoutParams(lp);
                            mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
                            iv_video_play.setImageResource(R.drawable.icon_video_compile_stop);

                            myThread = new MyThread();
                            myThread.start();
                            mediaPlayer.start();
                        }
                    } else {
                        ToastUtils.showToast(context, "出错了，请返回重新试试！");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Checks isPlaying once a second, so it ends within about a second after pause or stop;
     * removeMessages(18) there drops pending ticks.
     */
    class MyThread extends Thread {
        public void run() {
            while (isPlaying) {
                try {
                    sleep(1000);
                    mHandler.sendEmptyMessage(18);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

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

    /**
     * Listeners are cleared before stop and release, and the field is set to null, so later calls
     * see no player and initVideoPlay creates a new one. The play state, its progress updates and
     * the play icon are reset with it, so MyThread ends.
     */
    private void stopPlaying() {
        isPlaying = false;
        mHandler.removeMessages(18);
        iv_video_play.setImageResource(R.drawable.icon_video_compile_play);
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Thumbnail shown in iv_video_thumbnail; recycled in onDestroy.
     */
    private Bitmap targetBitmap = null;

    @Override
    protected void onDestroy() {
        // Playback is stopped and the bitmap freed before the EventBus registration is removed.
        stopPlaying();
        if (targetBitmap != null) {
            targetBitmap.recycle();
            targetBitmap = null;
            System.gc();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fitted video size from onVideoSizeChanged; the trimmed-playback path reuses it for
     * setFixedSize.
     */
    int mVideoWidth = 0;
    int mVideoHeight = 0;

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Landscape video fills the box width and portrait video fills its height. Example:
        // 1920×1080 into 1080 wide gives 1080×607, and 1080×1920 into 858 tall gives 482×858. The
        // surface is centered, and a frame of videoPath, scaled to the same size, covers it.
        if (width != 0 && height != 0) {
            Logger.d("TAG", "onVideoSizeChanged" + " width1:" + width + " height:" + height);
            Logger.d("TAG", "onVideoSizeChanged" + " width2:" + mSurfaceViewWidth + " height:" + mSurfaceViewHeight);
            if (width > height) {
                mVideoWidth = mSurfaceViewWidth;
                mVideoHeight = (int) (mSurfaceViewWidth / (width * 1.0) * height);
            } else {
                mVideoWidth = (int) (mSurfaceViewHeight / (height * 1.0) * width);
                mVideoHeight = mSurfaceViewHeight;
            }
            width = (mSurfaceViewWidth - mVideoWidth) / 2;
            Logger.d("TAG", "onVideoSizeChanged" + " width3:" + mVideoWidth + " height:" + mVideoHeight);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mVideoWidth, mVideoHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            video_surfaceview.setLayoutParams(lp);

            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            Bitmap bitmap = getVideoThumbnail(videoPath);

            iv_video_thumbnail.setLayoutParams(lp);
            targetBitmap = ThumbnailUtils.extractThumbnail(bitmap, mVideoWidth, mVideoHeight);
            iv_video_thumbnail.setImageBitmap(targetBitmap);

            if (bitmap != null) {
                // The unscaled frame is recycled once the scaled copy has been made.
                bitmap.recycle();
            }

        } else {
            Log.e("TAG", "invalid video width(" + width + ") or height(" + height + ")");
        }
    }

    // 用android.media.MediaMetadataRetriever类里的getFrameAtTime()方法来获取
    public Bitmap getVideoThumbnail(String filePath) {
        // Takes the frame at 100 microseconds; returns null if reading fails, and the retriever is
        // released either way.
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
     * EventBus delivers every BaseEvent here; only a VideoFinishEvent closes the screen.
     */
    public void onEvent(BaseEvent event) {
        Log.d("TAG", "==========onEvent============");
        if (event instanceof VideoFinishEvent) {
            finish();
        }
    }

    /**
     * Overlay shown over the surface until trimmed playback starts and hides it.
     */
    @ViewInject(R.id.iv_video_thumbnail)
    private ImageView iv_video_thumbnail;// 视频缩略图
}
