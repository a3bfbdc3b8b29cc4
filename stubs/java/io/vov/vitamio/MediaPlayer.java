// Stand-in for Vitamio's MediaPlayer, written for this project: wraps the android.media.MediaPlayer of
// the Android VideoView behind io.vov.vitamio.widget.VideoView.
package io.vov.vitamio;

import android.media.PlaybackParams;

public class MediaPlayer {

	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	private final android.media.MediaPlayer player;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	/** Normal speed is the player's own; only another speed is applied. */
	public void setPlaybackSpeed(float speed) {
		if (speed != 1.0f) {
			player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
		}
	}
}
