package com.velnora.teacher.app.utils;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * mp4 拼接与剪切
 */
public class VideoUtils {

	/**
	 * Joins the recorded segments, in order, into one mp4 at outputPath.
	 */
	public static void appendVideo(String[] inputPaths, String outputPath) throws IOException {
		List<Track> videoTracks = new ArrayList<Track>();
		List<Track> audioTracks = new ArrayList<Track>();
		for (String path : inputPaths) {
			for (Track track : MovieCreator.build(path).getTracks()) {
				if ("vide".equals(track.getHandler())) {
					videoTracks.add(track);
				} else if ("soun".equals(track.getHandler())) {
					audioTracks.add(track);
				}
			}
		}
		Movie result = new Movie();
		if (!videoTracks.isEmpty()) {
			result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
		}
		if (!audioTracks.isEmpty()) {
			result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
		}
		write(result, new File(outputPath));
	}

	/**
	 * Cuts [startSec, endSec) of src into dst. The start moves back to the key frame at or before
	 * it, so the new file begins with a decodable picture.
	 */
	public static void startTrim(File src, File dst, double startSec, double endSec) throws IOException {
		Movie movie = MovieCreator.build(src.getAbsolutePath());
		List<Track> tracks = movie.getTracks();
		for (Track track : tracks) {
			long[] sync = track.getSyncSamples();
			if (sync != null && sync.length > 0) {
				startSec = keyFrameTime(track, sync, startSec);
				break;
			}
		}
		Movie result = new Movie();
		for (Track track : tracks) {
			long[] durations = track.getSampleDurations();
			// Counted in the track's own units, so a start or end on a sample's time is met exactly.
			long timescale = track.getTrackMetaData().getTimescale();
			long start = Math.round(startSec * timescale), end = Math.round(endSec * timescale);
			long from = durations.length, to = durations.length;
			long time = 0;
			for (int i = 0; i < durations.length; i++) {
				if (from == durations.length && time >= start) {
					from = i;
				}
				if (time >= end) {
					to = i;
					break;
				}
				time += durations[i];
			}
			result.addTrack(new ClippedTrack(track, from, Math.max(from, to)));
		}
		write(result, dst);
	}

	/**
	 * Time of the last sync sample (numbered from 1) that starts at or before the given time.
	 */
	private static double keyFrameTime(Track track, long[] sync, double time) {
		long[] durations = track.getSampleDurations();
		long timescale = track.getTrackMetaData().getTimescale();
		long limit = Math.round(time * timescale), t = 0, keyTime = 0;
		for (int i = 0; i < durations.length && t <= limit; i++) {
			if (Arrays.binarySearch(sync, i + 1) >= 0) {
				keyTime = t;
			}
			t += durations[i];
		}
		return (double) keyTime / timescale;
	}

	private static void write(Movie movie, File file) throws IOException {
		Container container = new DefaultMp4Builder().build(movie);
		FileOutputStream out = new FileOutputStream(file);
		try {
			container.writeContainer(out.getChannel());
		} finally {
			out.close();
		}
	}
}
