/*
 * Shows the avatar whose path arrives in the intent, full size, and lets the user replace it. The
 * header's right button opens a chooser; a camera shot (request 2) or gallery pick (request 1) is
 * handed to ImageUtils.startPhotoZoom for cropping, and the crop result (request 3) is shown and
 * uploaded. The camera output, the crop input in the camera path and the uploaded file all use the
 * location ImageUtils.getPicUri("avatar.png") returns. After a successful upload, the cached old
 * image is cleared, the user's picture path is updated, and the updated info is passed to
 * AppContext.doLogin.
 */
package com.velnora.teacher.app.module.personal;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import com.velnora.teacher.app.AppContext;
import com.velnora.teacher.app.R;
import com.velnora.teacher.app.http.QinshengApi;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.velnora.teacher.app.utils.DialogUtil;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.base.BaseActivity;
import com.wbteam.mayi.file.PathUtils;
import com.wbteam.mayi.file.cache.Imageloader;
import com.wbteam.mayi.http.MyTextHttpResponseHandler;
import com.wbteam.mayi.ioc.annotation.ContentView;
import com.wbteam.mayi.ioc.annotation.ViewInject;
import com.wbteam.mayi.ui.widget.HeaderLayout;
import com.wbteam.mayi.utils.DeviceUtils;
import com.wbteam.mayi.utils.ImageUtils;
import com.wbteam.mayi.utils.Logger;
import com.wbteam.mayi.utils.NetUtils;
import com.wbteam.mayi.utils.StringUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;

import uk.co.senab.photoview.PhotoView;

/**
 * 头像界面
 */
@ContentView(R.layout.activity_preview_avatar)
public class UserAvatarPreviewActivity extends BaseActivity {

    /**
     * Zoomable view that shows both the downloaded avatar and, after cropping, the local file.
     */
    @ViewInject(R.id.photoview)
    private PhotoView photoview;

    /**
     * Visible only while the remote avatar is loading.
     */
    @ViewInject(R.id.progress)
    private ProgressBar progress;
    @ViewInject(R.id.header_layout)
    private HeaderLayout header_layout;
    /**
     * Relative path from the "avatar_url" extra, appended to the fixed host prefix in initData.
     */
    private String avatar_url = null;

    @Override
    public void initIntent() {
        avatar_url = getIntent().getStringExtra("avatar_url");
    }

    @Override
    public void initListener() {

        // The left button closes the screen; the right button opens the camera/gallery chooser.
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        header_layout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {
            @Override
            public void onClick() {
                choosePortraitDialog();
            }
        });
    }
    @Override
    public void initData() {
        KJBitmap kjbitmap = new KJBitmap();
        // Both placeholders are transparent ColorDrawables, so the view stays empty until the
        // bitmap arrives; onPreLoad shows the spinner, onFinish hides it, and onFailure only shows
        // a toast.
        kjbitmap.displayWithDefWH(photoview,  "http://www.avatarhost.example" + avatar_url, new ColorDrawable(0), new ColorDrawable(0), new BitmapCallBack() {
            @Override
            public void onPreLoad() {
                super.onPreLoad();
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Exception args0) {
                ToastUtils.showToast(context, getString(R.string.tip_load_image_faile));
            }
        });
    }

    private void choosePortraitDialog() {
        // One listener serves every chooser button, told apart by view id.
        DialogUtil.choosePortraitDialog(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_camera:
                        try {
                            // The camera is launched only if the device has one and the SD card is
                            // mounted; each failed check shows its own toast instead.
                            if (DeviceUtils.isHasCamera(context)) {
                                if (PathUtils.isSDCardMounted()) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // 指定文件保存的路径
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getPicUri("avatar.png"));
                                    Logger.d("TAG","图片路径："+ImageUtils.getPicUri("avatar.png"));
                                    startActivityForResult(intent, 2);
                                } else {
                                    ToastUtils.showToast(context, "sdcard不可用!");
                                }
                            } else {
                                ToastUtils.showToast(context, "相机出问题！");
                            }
                            // The dialog is closed on the launch path and on both toast paths; the
                            // catch block shows a toast but does not close it.
                            DialogUtil.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(context, "相机出问题！");
                        }
                        break;
                    case R.id.btn_photo:
                        // The gallery returns the picked image's Uri in the result intent's data,
                        // read by the request-1 handler.
                        Intent i = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 1);
                        DialogUtil.dismiss();
                        break;
                    case R.id.btn_cancel:
                        DialogUtil.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 come from the chooser; code 3 is the crop result, read back from
        // the avatar.png location.
        switch (requestCode) {
            // 如果是直接从相册获取
            case 1:
                // A result with no data Uri is ignored, so no crop starts.
                if (resultCode == RESULT_OK && data.getData() != null) {
                    ImageUtils.startPhotoZoom(UserAvatarPreviewActivity.this,
                            data.getData());
                }
                break;
            // 如果是调用相机拍照时
            case 2:
                if (resultCode == RESULT_OK) {
                    ImageUtils.startPhotoZoom(UserAvatarPreviewActivity.this,
                            ImageUtils.getPicUri("avatar.png"));
                }
                break;
            // 取得裁剪后的图片
            case 3:
                // On RESULT_OK the cropped file is shown locally first, then uploaded for the
                // current user; any other result does nothing beyond the log.
                Logger.d("TAG","图片路径："+ImageUtils.getPicUri("avatar.png").getPath());
                if (resultCode == RESULT_OK) {
                    photoview.setImageURI(ImageUtils.getPicUri("avatar.png"));
                    sendRequest(AppContext.getInstance().getUserInfo().getId(),ImageUtils.getPicUri("avatar.png").getPath());

                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops with a toast if the file at path is missing, and only uploads when online; the
     * progress dialog opened here is closed in both response callbacks.
     */
    private void sendRequest(String userId, String path) {
        File imgFile = new File(path);
        if (!imgFile.exists()) {
            ToastUtils.showToast(context, "图片文件不存在！");
            return;
        }
        if (NetUtils.isConnected(context)) {
            DialogUtil.showProgressDialogWithMessage(context, "正在上传");
            QinshengApi.editHeadImg(context, userId, imgFile, new MyTextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    ToastUtils.showToast(context, "当前无网络连接");
                    DialogUtil.dismiss();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    super.onSuccess(statusCode, headers, content);
                    try {
                        // Only state 1 with a non-blank filepath updates the user; a blank body, a
                        // blank filepath or a JSON error shows "失败！", and another state value
                        // shows no toast at all.
                        if (StringUtils.notBlank(content)) {
                            JSONObject jsonObject = new JSONObject(content);
                            int state = jsonObject.getInt("state");
                            if (state == 1) {
                                String filepath = jsonObject.getString("filepath");
                                if (StringUtils.notBlank(filepath)) {
                                    UserInfo mUserInfo = AppContext.getInstance().getUserInfo();
                                    if(mUserInfo!=null){
                                        // The old cache key is built from the current picture
                                        // path, so it must be cleared before setPic replaces that
                                        // path.
                                        Imageloader.getInstance(context).clearImage( "http://www.avatarhost.example" + mUserInfo.getPic());
                                        mUserInfo.setPic(filepath);
                                        AppContext.doLogin(UserAvatarPreviewActivity.this, mUserInfo);
                                    }

                                    // The server's own message is shown when filepath is
                                    // non-blank, even if no user info is stored.
                                    ToastUtils.showToast(context, jsonObject.getString("message"));
                                } else
                                    ToastUtils.showToast(context, "失败！");
                            }
                        } else ToastUtils.showToast(context, "失败！");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(context, "失败！");
                    }
                    // Runs after every success branch, including a caught JSON error, so the
                    // dialog never stays open after a response.
                    DialogUtil.dismiss();
                }
            });
        } else ToastUtils.showToast(context, "当前无网络连接");
    }
}
