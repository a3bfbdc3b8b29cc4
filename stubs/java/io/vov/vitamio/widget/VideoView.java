// Stand-in for Vitamio's VideoView, written for this project: Android's own VideoView with the
// Vitamio-typed members the player screen calls.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnBufferingUpdateListener bufferingListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(mp -> {
			MediaPlayer player = new MediaPlayer(mp);
			if (bufferingListener != null) {
				mp.setOnBufferingUpdateListener((p, percent) -> bufferingListener.onBufferingUpdate(player, percent));
			}
			if (preparedListener != null) {
				preparedListener.onPrepared(player);
			}
		});
	}

	/** Android's player has a single quality. */
	public void setVideoQuality(int quality) {
	}

	public void seekTo(long msec) {
		seekTo((int) msec);
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		super.setOnInfoListener((mp, what, extra) -> listener.onInfo(new MediaPlayer(mp), what, extra));
	}

	/**
	 * Read only when the video is prepared, so a later listener gets nothing until the next
	 * prepare; Vitamio forwards to it at once.
	 */
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}
}
