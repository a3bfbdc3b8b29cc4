/*
 * A top-right menu dialog with share, collect and feedback items, plus a divider that is shown and
 * hidden with the feedback item. The public constructors chain to a private one that inflates the
 * layout, then set the three labels and keep the context for icon lookups. Callers toggle the
 * collect icon and the feedback item, and attach one listener to all three items.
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

public class TopicsQuickDialog extends Dialog {

	private TextView	tv_user_share, tv_user_collect, tv_user_feedback;
	private View		view_line;
	private Context		context;

	/**
	 * Inflates nothing, so the view fields stay null; the public constructors use the defStyle one
	 * instead.
	 */
	private TopicsQuickDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private TopicsQuickDialog(Context context, int defStyle) {
		super(context, defStyle);
		View contentView = getLayoutInflater().inflate(
				R.layout.dialog_topics_header, null);
		view_line = contentView.findViewById(R.id.view_line);
		tv_user_share = (TextView) contentView.findViewById(R.id.tv_user_share);
		tv_user_collect = (TextView) contentView
				.findViewById(R.id.tv_user_collect);
		tv_user_feedback = (TextView) contentView
				.findViewById(R.id.tv_user_feedback);
		setContentView(contentView);

		getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);

		setCanceledOnTouchOutside(true);

		setCancelable(true);

	}

	public TopicsQuickDialog(Context context) {
		this(context, R.style.Theme_Light_FullScreenDialogAct);
		this.context = context;
		tv_user_share.setText("分享");
		tv_user_collect.setText("收藏");
		tv_user_feedback.setText("反馈");
	}

	public TopicsQuickDialog(Context context, UserInfo userInfo) {
		this(context, R.style.Theme_Light_FullScreenDialogAct);
		this.context = context;
		tv_user_share.setText("分享");
		tv_user_collect.setText("收藏");
		tv_user_feedback.setText("反馈");
	}

	// 收藏
	public void setCollect(boolean isCollect) {
		if (isCollect) {
			Drawable topDrawable = context.getResources().getDrawable(
					R.drawable.icon_collect_pressed);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
					topDrawable.getMinimumHeight());
			tv_user_collect.setCompoundDrawables(topDrawable, null, null, null);
		} else {
			Drawable topDrawable = context.getResources().getDrawable(
					R.drawable.icon_collect_normal);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
					topDrawable.getMinimumHeight());
			tv_user_collect.setCompoundDrawables(topDrawable, null, null, null);
		}
	}

	// 反馈
	public void setFeedback(boolean isFeedback) {
		if (isFeedback) {
			ViewUtils.setVisible(view_line);
			ViewUtils.setVisible(tv_user_feedback);
		} else {
			ViewUtils.setGone(view_line);
			ViewUtils.setGone(tv_user_feedback);
		}
	}

	/**
	 * All three items share the listener, which must tell them apart by view id. The feedback item
	 * gets it even while gone.
	 */
	public void setOnClickListener(android.view.View.OnClickListener listener) {

		tv_user_share.setOnClickListener(listener);
		tv_user_collect.setOnClickListener(listener);
		tv_user_feedback.setOnClickListener(listener);

	}
}
