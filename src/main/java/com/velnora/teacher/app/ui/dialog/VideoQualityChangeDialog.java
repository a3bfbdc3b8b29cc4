/*
 * A full-width, wrap-height dialog that offers three video-quality choices, placed at the bottom
 * of the screen with its own window animation. The constructor inflates the layout, sizes and
 * positions the window, then looks up the three choice views.
 */
package com.velnora.teacher.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnora.teacher.app.R;

public class VideoQualityChangeDialog extends Dialog{
	private TextView	tv_quality_01,tv_quality_02,tv_quality_03;

	public VideoQualityChangeDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_video_quality, null);
		// MATCH_PARENT width makes the content span the window instead of wrapping to its own
		// size.
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		window.setWindowAnimations(R.style.video_quality_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The cast needs an Activity context; any other Context throws ClassCastException here.
		int h = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		// A y offset equal to the display height pushes the window as far down as the window
		// manager allows, so it sits at the bottom edge.
		wl.y = h;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the edited width, height and offsets to the window.
		onWindowAttributesChanged(wl);
		setCanceledOnTouchOutside(true);
		initView(view);
	}
	
	private void initView(View view){
		tv_quality_01 = (TextView) view.findViewById(R.id.tv_quality_01);
		tv_quality_02 = (TextView) view.findViewById(R.id.tv_quality_02);
		tv_quality_03 = (TextView) view.findViewById(R.id.tv_quality_03);
	}
}
