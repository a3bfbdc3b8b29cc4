/*
 * A TextView subclass with no behavior of its own, built from XML attributes.
 */
package com.wbteam.mayi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示正文内容的TextView
 */
public class TweetTextView extends TextView {

	public TweetTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
