// Stand-in for the (app-modified) Vitamio MediaController, written for this project: Android's own
// MediaController (VideoView attaches it once the video opens), plus a quality label added to the
// container that reports OnClick(2) when tapped and is visible while the controller shows.
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MediaController extends android.widget.MediaController {

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	public interface OnControllerClick {
		void OnClick(int type);
	}

	private final TextView quality;
	private OnShownListener shownListener;
	private OnHiddenListener hiddenListener;
	private OnControllerClick controllerClick;

	public MediaController(Context context, boolean fromXml, View container) {
		super(context);
		quality = new TextView(context);
		quality.setVisibility(View.GONE);
		quality.setOnClickListener(v -> {
			if (controllerClick != null) {
				controllerClick.OnClick(2);
			}
		});
		((ViewGroup) container).addView(quality);
	}

	public void setQualitySwitch(String label) {
		quality.setText(label);
	}

	public void setOnShownListener(OnShownListener listener) {
		shownListener = listener;
	}

	public void setOnHiddenListener(OnHiddenListener listener) {
		hiddenListener = listener;
	}

	public void setOnControllerClick(OnControllerClick listener) {
		controllerClick = listener;
	}

	@Override
	public void show(int timeout) {
		boolean wasShowing = isShowing();
		super.show(timeout);
		quality.setVisibility(isShowing() ? View.VISIBLE : View.GONE);
		if (!wasShowing && isShowing() && shownListener != null) {
			shownListener.onShown();
		}
	}

	@Override
	public void hide() {
		boolean wasShowing = isShowing();
		super.hide();
		quality.setVisibility(View.GONE);
		if (wasShowing && hiddenListener != null) {
			hiddenListener.onHidden();
		}
	}
}
