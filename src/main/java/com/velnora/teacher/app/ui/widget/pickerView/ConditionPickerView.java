/*
 * Builds a bottom sheet with a cancel/confirm bar and one or two NumberPicker wheels. It is shown
 * by adding a dimmed full-screen FrameLayout to the activity's content view, and hidden by
 * removing that layout. Wheel values are list indexes, not items: setValues turns each list into
 * display texts, and confirm reports the two indexes to the select listener before dismissing.
 * With linkage on, turning wheel 1 reloads wheel 2 from the map entry for the new index. The
 * cyclic flags are stored, so every reload of a wheel keeps its wrap setting.
 */
package com.velnora.teacher.app.ui.widget.pickerView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.wbteam.mayi.pickerView.listener.OnDismissListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 底部的一级或两级滚轮选择器，盖在 Activity 的内容之上（返回键仍由 Activity 处理）。
 * 第二级是以第一级下标为键的 Map；选项显示 toString()。
 */
public class ConditionPickerView<T> {

	private final Activity mActivity;
	private final FrameLayout mRootView;
	private final NumberPicker mWheel1;
	private final NumberPicker mWheel2;

	private Map<Integer, ArrayList<T>> mOptions2Items;
	private boolean mCyclic1 = false, mCyclic2 = false;
	private boolean mCancelable = true;
	private OnOptionsSelectListener mSelectListener;
	private OnDismissListener mDismissListener;

	public ConditionPickerView(Context context) {
		// The constructor needs an Activity, since show looks up its content view; any other
		// Context fails this cast.
		mActivity = (Activity) context;
		float density = context.getResources().getDisplayMetrics().density;
		mRootView = new FrameLayout(context);
		// Half-transparent black backdrop; a tap on it dismisses the picker only while mCancelable
		// is true.
		mRootView.setBackgroundColor(Color.parseColor("#80000000"));
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelable) {
					dismiss();
				}
			}
		});
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		// Clickable, so taps on the panel are consumed here and never reach the backdrop's dismiss
		// listener.
		panel.setClickable(true);
		LinearLayout bar = new LinearLayout(context);
		bar.addView(button(context, "取消", false), new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
		bar.addView(button(context, "确定", true), new LinearLayout.LayoutParams(0, (int) (44 * density), 1));
		panel.addView(bar);
		LinearLayout wheels = new LinearLayout(context);
		mWheel1 = new NumberPicker(context);
		mWheel2 = new NumberPicker(context);
		// Keeps the wheels' inner text field from taking focus, so a tap does not open the
		// keyboard for typing a value.
		mWheel1.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mWheel2.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wheels.addView(mWheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(mWheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		panel.addView(wheels);
		mRootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	private TextView button(Context context, String text, final boolean confirm) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(confirm ? Color.parseColor("#1E88E5") : Color.parseColor("#808080"));
		button.setGravity(Gravity.CENTER_VERTICAL | (confirm ? Gravity.RIGHT : Gravity.LEFT));
		int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
		button.setPadding(padding, 0, padding, 0);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel skips the listener; both buttons dismiss.
				if (confirm && mSelectListener != null) {
					mSelectListener.onOptionsSelect(mWheel1.getValue(), mWheel2.getValue());
				}
				dismiss();
			}
		});
		return button;
	}

	/**
	 * 一级选项
	 */
	public void setPicker(ArrayList<T> optionsItems) {
		setPicker(optionsItems, null, false);
	}

	/**
	 * 两级选项；linkage 为 true 时第二级随第一级的选中项切换为 options2Items.get(第一级下标)。
	 */
	public void setPicker(ArrayList<T> options1Items, Map<Integer, ArrayList<T>> options2Items, boolean linkage) {
		mOptions2Items = options2Items;
		setValues(mWheel1, options1Items, mCyclic1);
		// Without a map, wheel 2 is hidden, and confirm still reports whatever value that wheel
		// holds.
		mWheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
		if (options2Items != null) {
			// Wheel 2 is filled from the entry for key 0; a missing entry gives one blank row.
			setValues(mWheel2, options2Items.get(0), mCyclic2);
		}
		// A null listener also clears any linkage left by an earlier call.
		mWheel1.setOnValueChangedListener(!linkage || options2Items == null ? null : new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// For example, moving wheel 1 from 0 to 2 loads map.get(2) into wheel 2; a key
				// with no entry leaves a single blank row.
				setValues(mWheel2, mOptions2Items.get(newVal), mCyclic2);
			}
		});
	}

	private void setValues(NumberPicker wheel, List<T> items, boolean cyclic) {
		// A null or empty list still gets one row with empty text, so max never drops below min.
		// For example, 3 items give texts for rows 0 to 2.
		int count = items == null || items.isEmpty() ? 1 : items.size();
		String[] texts = new String[count];
		for (int i = 0; i < count; i++) {
			texts[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
		}
		// The old texts are cleared before the range changes, so the wheel never pairs a new range
		// with an array of the old length.
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(count - 1);
		wheel.setDisplayedValues(texts);
		wheel.setWrapSelectorWheel(cyclic);
	}

	public Map<Integer, ArrayList<T>> getOptions2Items() {
		return mOptions2Items;
	}

	public void setCyclic(boolean cyclic) {
		setCyclic(cyclic, cyclic);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2) {
		mCyclic1 = cyclic1;
		mCyclic2 = cyclic2;
		mWheel1.setWrapSelectorWheel(cyclic1);
		mWheel2.setWrapSelectorWheel(cyclic2);
	}

	public void setSelectOptions(int option1) {
		mWheel1.setValue(option1);
	}

	public void setSelectOptions(int option1, int option2) {
		mWheel1.setValue(option1);
		if (mOptions2Items != null) {
			// setValue does not fire the change listener, so wheel 2 is reloaded here by hand,
			// from the value wheel 1 holds after setValue.
			setValues(mWheel2, mOptions2Items.get(mWheel1.getValue()), mCyclic2);
		}
		mWheel2.setValue(option2);
	}

	public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
		mSelectListener = listener;
	}

	/**
	 * false: a tap outside the wheels does not close the picker.
	 */
	public void setCancelable(boolean cancelable) {
		mCancelable = cancelable;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public boolean isShowing() {
		// Showing means being attached to a parent, so repeated calls to show or dismiss do
		// nothing.
		return mRootView.getParent() != null;
	}

	public void show() {
		if (!isShowing()) {
			((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(mRootView);
		}
	}

	public void dismiss() {
		if (isShowing()) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
			if (mDismissListener != null) {
				// Runs once per actual removal, whether that came from cancel, confirm or a
				// backdrop tap.
				mDismissListener.onDismiss(this);
			}
		}
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2);
	}
}
