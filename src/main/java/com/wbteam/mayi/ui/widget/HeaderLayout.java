/*
 * Title bar that builds all four children in code in its constructor: a drawn back arrow on the
 * left, a one-line centered title, and a right text and right image that share the right edge.
 * Content comes from NAMESPACE attributes read through attrText, and clicks go to listeners set
 * later; a tap while no listener is set does nothing. The right text and image both answer through
 * the same right listener.
 */
package com.wbteam.mayi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 页面标题栏：左边返回图片，中间标题，右边文字或图片。
 * 布局中用命名空间 {@link #NAMESPACE} 的属性设置内容：
 * midText（标题）、rightText（右边文字）、rightImage（右边图片，@drawable/...）。
 */
public class HeaderLayout extends RelativeLayout {

	public static final String NAMESPACE = "http://schemas.wbteam.com/mayi/header";

	private final ImageView mLeftImage;
	private final TextView mMidText;
	private final TextView mRightText;
	private final ImageView mRightImage;
	private OnLeftClickListener mLeftListener;
	private OnRightClickListener mRightListener;

	public interface OnLeftClickListener {
		void onClick();
	}

	public interface OnRightClickListener {
		void onClick();
	}

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A background set in the layout wins over the default colour.
		if (getBackground() == null) {
			setBackgroundColor(0xFF2B9FE8);
		}
		// Side buttons are 48dp squares with 12dp padding on each edge.
		int side = dp(48);
		int pad = dp(12);

		mLeftImage = new ImageView(context);
		mLeftImage.setImageDrawable(new BackDrawable(dp(2)));
		mLeftImage.setPadding(pad, pad, pad, pad);
		LayoutParams lp = new LayoutParams(side, side);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(mLeftImage, lp);

		mMidText = new TextView(context);
		mMidText.setTextColor(0xFFFFFFFF);
		mMidText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mMidText.setSingleLine();
		mMidText.setEllipsize(TextUtils.TruncateAt.END);
		mMidText.setText(attrText(attrs, "midText"));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		// Equal margins keep the centered title clear of both side buttons: at density 2, side is
		// 96px and each margin is 96 + 32 = 128px.
		lp.leftMargin = lp.rightMargin = side + dp(16);
		addView(mMidText, lp);

		mRightText = new TextView(context);
		mRightText.setTextColor(0xFFFFFFFF);
		mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mRightText.setGravity(Gravity.CENTER);
		mRightText.setPadding(pad, 0, pad, 0);
		String rightText = attrText(attrs, "rightText");
		mRightText.setText(rightText);
		// The right text is hidden when the attribute is missing or empty.
		mRightText.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(mRightText, lp);

		mRightImage = new ImageView(context);
		mRightImage.setPadding(pad, pad, pad, pad);
		// Only a resource reference counts; a missing or literal value gives 0 and hides the
		// image.
		int image = attrs == null ? 0 : attrs.getAttributeResourceValue(NAMESPACE, "rightImage", 0);
		if (image != 0) {
			mRightImage.setImageResource(image);
		} else {
			mRightImage.setVisibility(GONE);
		}
		lp = new LayoutParams(side, side);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(mRightImage, lp);

		mLeftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLeftListener != null) {
					mLeftListener.onClick();
				}
			}
		});
		OnClickListener right = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightListener != null) {
					mRightListener.onClick();
				}
			}
		};
		mRightText.setOnClickListener(right);
		mRightImage.setOnClickListener(right);
	}

	private String attrText(AttributeSet attrs, String name) {
		if (attrs == null) {
			return null;
		}
		// A string resource reference is resolved; otherwise the raw attribute text is used, null
		// when absent.
		int res = attrs.getAttributeResourceValue(NAMESPACE, name, 0);
		return res != 0 ? getContext().getString(res) : attrs.getAttributeValue(NAMESPACE, name);
	}

	private int dp(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 12dp at density 2.625 is 31.5,
		// plus 0.5 gives 32.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnLeftImageViewClickListener(OnLeftClickListener listener) {
		mLeftListener = listener;
	}

	public void setOnRightImageViewClickListener(OnRightClickListener listener) {
		mRightListener = listener;
	}

	public void setMidText(String text) {
		mMidText.setText(text);
	}

	public void setRightText(String text) {
		mRightText.setText(text);
		// Setting text also makes it visible, undoing setGoneRightText or a hidden start.
		mRightText.setVisibility(VISIBLE);
	}

	public void setGoneRightText() {
		mRightText.setVisibility(GONE);
	}

	/**
	 * 返回箭头 "<"
	 */
	private static class BackDrawable extends Drawable {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BackDrawable(int stroke) {
			paint.setColor(0xFFFFFFFF);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(stroke);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
		}

		@Override
		public void draw(Canvas canvas) {
			// The arrow scales with the bounds: for a 100 by 100 box it runs from (65, 15) to (30,
			// 50) to (65, 85), relative to the top left.
			float w = getBounds().width(), h = getBounds().height();
			Path path = new Path();
			path.moveTo(getBounds().left + w * 0.65f, getBounds().top + h * 0.15f);
			path.lineTo(getBounds().left + w * 0.3f, getBounds().top + h * 0.5f);
			path.lineTo(getBounds().left + w * 0.65f, getBounds().top + h * 0.85f);
			canvas.drawPath(path, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// Only the stroke is painted, so the rest stays see-through.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
