/*
 * A small menu dialog pinned to the top-right of the window, with "share" and "focus" items and a
 * divider between them. The public constructors chain to a private one that inflates the layout
 * and finds the views, then set the item labels. Callers can mark the focus item as on or off with
 * an icon, hide it while keeping its space, and attach one click listener to the items.
 */
package com.velnora.teacher.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.model.personal.UserInfo;
import com.wbteam.mayi.utils.ViewUtils;

public class CenterQuickDialog extends Dialog {
	private TextView				tv_user_share, tv_user_focus;
	private View					view_line;
	private Context					context;

	/**
	 * Builds no content, so the view fields stay null; only the defStyle constructor inflates the
	 * layout.
	 */
	private CenterQuickDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

		super(context, cancelable, cancelListener);
	}

	private CenterQuickDialog(Context context, int defStyle) {
		super(context, defStyle);

		View contentView = getLayoutInflater().inflate(R.layout.dialog_homepage_header, null);
		tv_user_share = (TextView) contentView.findViewById(R.id.tv_user_share);
		tv_user_focus = (TextView) contentView.findViewById(R.id.tv_user_focus);
		view_line = contentView.findViewById(R.id.view_line);
		
		super.setContentView(contentView);

		// TOP | RIGHT anchors the window to the top-right corner instead of the dialog's default
		// centered position.
		getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
		
		setCanceledOnTouchOutside(true);

		setCancelable(true);

	}

	/**
	 * Type 0 hides the share item and the divider, leaving only the focus item; any other value
	 * shows both items.
	 */
	public CenterQuickDialog(int type, Context context) {
		this(context, R.style.Theme_Light_FullScreenDialogAct);
		this.context = context;
		tv_user_share.setText("分享");
		tv_user_focus.setText("关注");
		if (type == 0) {
			ViewUtils.setGone(view_line);
			ViewUtils.setGone(tv_user_share);
		}
	}

	public CenterQuickDialog(Context context, UserInfo userInfo) {
		this(context, R.style.Theme_Light_FullScreenDialogAct);
		this.context = context;
		tv_user_share.setText("分享");
		tv_user_focus.setText("关注");
	}
	
	/**
	 * INVISIBLE keeps the item's space. Call it before setOnClickListener, which then skips this
	 * item.
	 */
	public void setInVisibleFocusItem(){
		ViewUtils.setInVisible(tv_user_focus);
	}

	// 关注
	public void setFocus(boolean isCollect) {
		if (isCollect) {
			Drawable topDrawable = context.getResources().getDrawable(R.drawable.icon_focus_pressed);
			// 位置
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
			tv_user_focus.setCompoundDrawables(topDrawable, null, null, null);
		} else {
			Drawable topDrawable = context.getResources().getDrawable(R.drawable.icon_focus_normal);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
			tv_user_focus.setCompoundDrawables(topDrawable, null, null, null);
		}
	}

	/**
	 * One listener serves both items, so it must tell them apart by view id. The focus item gets
	 * it only while VISIBLE: after setInVisibleFocusItem, or once hidden some other way, it gets
	 * no listener.
	 */
	public void setOnClickListener(android.view.View.OnClickListener listener) {

		tv_user_share.setOnClickListener(listener);
		if(tv_user_focus.getVisibility()==View.VISIBLE)
			tv_user_focus.setOnClickListener(listener);

	}
}
