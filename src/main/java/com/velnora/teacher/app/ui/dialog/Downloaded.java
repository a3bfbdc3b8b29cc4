/*
 * A dialog that shows a download layout, centered, with the full-screen light theme. It cannot be
 * canceled with the back key. The view and event setup methods and the click switch contain no
 * statements.
 */
package com.velnora.teacher.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velnora.teacher.app.R;

public class Downloaded extends Dialog implements View.OnClickListener{
	public Downloaded(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.dialog_download_apk_layout);
		Window window = getWindow();
		// The attributes are read and written back after the gravity is set; no field of lp is
		// changed in between.
		WindowManager.LayoutParams lp= window.getAttributes();
		window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        setCancelable(false);
        initView();
        initEvent();
	}

	private void initView() {
        
    }

	private void initEvent() {
		        
    }

    public void setButton(DialogInterface.OnClickListener listener1){

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	
}
