/*
 * Builds and shows the app's modal dialogs: a loading message, bottom sheets for choosing a
 * portrait source, video source and playback definition, a two-button message dialog, a record
 * hint, and a configured picker. Five of the methods store their Dialog in the single static
 * field. dismiss therefore closes whichever of those five was shown last, and each new one
 * replaces the stored reference. showRecordHint instead returns its own unshown dialog, and
 * getSexChooseDialog returns a picker for the caller to show. Click handling mostly comes from the
 * caller; only the video-source cancel button and showSoldOutDialog's first button close a dialog
 * here.
 */
package com.velnora.teacher.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.courses.VideoPlayModel;
import com.velnora.teacher.app.ui.widget.pickerView.ConditionPickerView;
import com.wbteam.mayi.utils.StringUtils;

import java.util.ArrayList;

public class DialogUtil {

	/**
	 * Shared by every dialog the class shows; it is not cleared after dismissal.
	 */
	private static Dialog dialog;

	/**
	 * 提示框 带提示语
	 */
	public static void showProgressDialogWithMessage(Context context,String msg) {
		// Only an Activity context is used; with any other context nothing is shown.
		if (context instanceof Activity) {
			// Closes the previously stored dialog before the field is overwritten; without this
			// step that dialog would stay on screen with no reference left to dismiss it.
			dismiss();
			dialog = new Dialog(context, R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View mView = LayoutInflater.from(context).inflate(R.layout.app_loading_message_layout,null);
			TextView textView = (TextView) mView.findViewById(R.id.app_progressbar_hint);
			// For example, "Loading" shows as "Loading..."; a null msg shows as "null...".
			textView.setText(msg+"...");
			dialog.setContentView(mView);
			dialog.setCanceledOnTouchOutside(false);
			dialog.dismiss();
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/**
	 * 选择头像
	 */
	public static void choosePortraitDialog(Activity activity,View.OnClickListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_portrait, null);
		dialog = new Dialog(activity, R.style.Theme_Light_FullScreenDialogAct);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window is moved down by the full display height and given full width and wrapped
		// height, so the sheet sits at the bottom; onWindowAttributesChanged then applies these
		// attributes.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button btn_camera = (Button) view.findViewById(R.id.btn_camera);
		Button btn_photo = (Button) view.findViewById(R.id.btn_photo);
		Button cancel = (Button) view.findViewById(R.id.btn_cancel);
		// All three buttons share one listener, so the caller has to tell them apart by view id.
		btn_camera.setOnClickListener(listener);
		btn_photo.setOnClickListener(listener);
		cancel.setOnClickListener(listener);
	}

	/**
	 * 选择性别
	 */
	public static ConditionPickerView<String> getSexChooseDialog(Context context,ArrayList<String> sexList,int selectedSexIndex,ConditionPickerView.OnOptionsSelectListener listener) {
		// The picker is set up but not shown: it is not cyclic, cannot be cancelled, and starts at
		// selectedSexIndex within sexList.
		ConditionPickerView<String> sexDialog = new ConditionPickerView<>(context);
		sexDialog.setPicker(sexList);
		sexDialog.setCyclic(false);
		sexDialog.setCancelable(false);
		sexDialog.setSelectOptions(selectedSexIndex);
		// 点击确认和点击取消的监听
		sexDialog.setOnOptionsSelectListener(listener);
		return sexDialog;
	}

	/**
	 * 拍视频
	 */
	public static void chooseCameraDialog(Activity activity,View.OnClickListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_video, null);
		dialog = new Dialog(activity, R.style.Theme_Light_FullScreenDialogAct);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();

		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button button_camera_video = (Button) view.findViewById(R.id.button_camera_video);
		Button button_local_video = (Button) view.findViewById(R.id.button_local_video);
		Button button_cancel = (Button) view.findViewById(R.id.button_cancel);
		button_camera_video.setOnClickListener(listener);
		button_local_video.setOnClickListener(listener);
		// Cancel calls the static dismiss, which closes whatever dialog the shared field holds
		// when it is tapped.
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public static void showSoldOutDialog(Context context,String message,View.OnClickListener listener) {
		if (context instanceof Activity) {
			dialog = new Dialog(context, R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View mView = LayoutInflater.from(context).inflate(R.layout.dialog_sold_out_layout,null);
			TextView tv_message = (TextView) mView.findViewById(R.id.iknow_alert_dialog_content_message);
			Button btn_01 = (Button) mView.findViewById(R.id.iknow_alert_dialog_button1);
			Button btn_02 = (Button) mView.findViewById(R.id.iknow_alert_dialog_button2);
			tv_message.setText(message);
			btn_01.setText("我再看看");
			btn_02.setText("取消收藏");
			btn_01.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Reads the static field at tap time, so it closes the dialog stored there at
					// that moment.
					dialog.dismiss();
				}
			});
			// The second button only runs the caller's listener; the dialog stays open unless that
			// listener calls dismiss.
			btn_02.setOnClickListener(listener);
			dialog.setContentView(mView);
			dialog.setCanceledOnTouchOutside(false);
			dialog.dismiss();
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Uses a local variable, so the static dismiss never affects this dialog. It returns null when
	 * the context is not an Activity, and the caller must call show. The close icon, the button
	 * and the text all share the caller's listener.
	 */
	public static Dialog showRecordHint(Context context,View.OnClickListener click) {
		Dialog dialog = null;
		if (context instanceof Activity) {
			dialog = new Dialog(context, R.style.Theme_Light_FullScreenDialogAct);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View mView = LayoutInflater.from(context).inflate(R.layout.dialog_view_record_hint, null);
			ImageView iv_dialog_close = (ImageView) mView.findViewById(R.id.iv_dialog_close);
			Button btn_dialog_sure = (Button) mView.findViewById(R.id.btn_dialog_sure);
			TextView  tv_dialog_sure = (TextView) mView.findViewById(R.id.tv_dialog_sure);
			iv_dialog_close.setOnClickListener(click);
			btn_dialog_sure.setOnClickListener(click);
			tv_dialog_sure.setOnClickListener(click);
			dialog.setContentView(mView);
			dialog.setCanceledOnTouchOutside(false);
		}
		return dialog;
	}

	/**
	 * 课程视频清晰度选择
	 */
	public static void chooseVideoDefinition(Activity activity,int currIndex,VideoPlayModel playModel,View.OnClickListener listener) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_definition, null);
		dialog = new Dialog(activity, R.style.Theme_Light_FullScreenDialogAct);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle2);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button btn_video_01 = (Button) view.findViewById(R.id.btn_video_01);
		Button btn_video_02 = (Button) view.findViewById(R.id.btn_video_02);
		Button btn_video_03 = (Button) view.findViewById(R.id.btn_video_03);
		if(!StringUtils.notBlank(playModel.getCourseHighPath())){
			btn_video_03.setVisibility(View.GONE);
		}
		if(!StringUtils.notBlank(playModel.getCourseMediumPath())){
			btn_video_02.setVisibility(View.GONE);
		}
		switch (currIndex) {
		case 0:
			btn_video_01.setTextColor(activity.getResources().getColor(R.color.blue));
			btn_video_02.setTextColor(activity.getResources().getColor(R.color.white));
			btn_video_03.setTextColor(activity.getResources().getColor(R.color.white));
			break;
		case 1:
			btn_video_01.setTextColor(activity.getResources().getColor(R.color.white));
			btn_video_02.setTextColor(activity.getResources().getColor(R.color.blue));
			btn_video_03.setTextColor(activity.getResources().getColor(R.color.white));
			break;
		case 2:
			btn_video_01.setTextColor(activity.getResources().getColor(R.color.white));
			btn_video_02.setTextColor(activity.getResources().getColor(R.color.white));
			btn_video_03.setTextColor(activity.getResources().getColor(R.color.blue));
			break;
		}
		btn_video_01.setOnClickListener(listener);
		btn_video_02.setOnClickListener(listener);
		btn_video_03.setOnClickListener(listener);
	}

	
	/**
	 * Does nothing when no dialog has been stored or when the stored dialog is already hidden.
	 */
	public static void dismiss() {
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}

}
