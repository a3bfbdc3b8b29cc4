/*
 * A centered, vertical overlay that shows either a spinner or a status message, chosen by the
 * state passed to setErrorType and kept in mErrorType. The layout takes every click itself. It
 * forwards a click to the caller's listener only in the network-error state, so the error message
 * works as a retry button.
 */
package com.wbteam.mayi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载状态布局，setErrorType：1 网络错误（可点击重试），2 加载中，3 暂无数据，4 隐藏
 */
public class LoadingLayout extends LinearLayout {

	/**
	 * State codes. Any other value passed to setErrorType hides the spinner and leaves the message
	 * text as it was.
	 */
	private static final int NETWORK_ERROR = 1;
	private static final int NETWORK_LOADING = 2;
	private static final int NODATA = 3;
	private static final int HIDE_LAYOUT = 4;

	private final ProgressBar mProgress;
	private final TextView mMessage;
	private OnClickListener mListener;
	private int mErrorType;

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// A background set in XML is kept. Only a missing one gets the light grey fill.
		if (getBackground() == null) {
			setBackgroundColor(0xFFF5F5F5);
		}
		mProgress = new ProgressBar(context);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mMessage = new TextView(context);
		mMessage.setTextColor(0xFF666666);
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mMessage.setGravity(Gravity.CENTER);
		// 12 dp converted to pixels, e.g. 24 px at density 2.0.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		mMessage.setPadding(pad, pad, pad, pad);
		addView(mMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Setting a listener makes the layout clickable, so taps never reach views underneath,
		// whatever the state.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mErrorType == NETWORK_ERROR && mListener != null) {
					mListener.onClick(v);
				}
			}
		});
		showType(NETWORK_LOADING);
	}

	/**
	 * 网络错误时点击的回调（重新加载）
	 */
	public void setOnLayoutClickListener(OnClickListener listener) {
		mListener = listener;
		// Re-applies the current state, so an error message already on screen switches to the
		// tap-to-reload wording.
		showType(mErrorType);
	}

	public void setErrorType(int type) {
		// HIDE_LAYOUT only changes visibility and keeps the last message text.
		setVisibility(type == HIDE_LAYOUT ? GONE : VISIBLE);
		showType(type);
	}

	private void showType(int type) {
		mErrorType = type;
		mProgress.setVisibility(type == NETWORK_LOADING ? VISIBLE : GONE);
		switch (type) {
		case NETWORK_ERROR:
			mMessage.setText(mListener != null ? "网络错误，点击重新加载" : "网络错误，请检查网络");
			break;
		case NETWORK_LOADING:
			mMessage.setText("加载中…");
			break;
		case NODATA:
			mMessage.setText("暂无数据");
			break;
		}
	}
}
