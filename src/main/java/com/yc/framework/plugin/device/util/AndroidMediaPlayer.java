/*
 * Fits an Android MediaPlayer to the MIDP Player interface, turning Android failures into
 * MediaException.
 */
package com.yc.framework.plugin.device.util;

import android.media.MediaPlayer;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * A Player over android.media.MediaPlayer, prepared on its first start.
 */
public class AndroidMediaPlayer implements Player {

	private final MediaPlayer mediaPlayer;
	private String contentType;
	private boolean prepared;

	public AndroidMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public void start() throws MediaException {
		try {
			// prepare() runs only once; prepared stays true afterwards, so a start after stop
			// resumes without preparing again.
			if (!prepared) {
				mediaPlayer.prepare();
				prepared = true;
			}
			mediaPlayer.start();
		} catch (Exception e) {
			throw new MediaException(e.toString());
		}
	}

	@Override
	public void stop() throws MediaException {
		try {
			// Pausing rather than stopping keeps the MediaPlayer prepared, since an Android stop()
			// would need another prepare before start.
			mediaPlayer.pause();
		} catch (IllegalStateException e) {
			throw new MediaException(e.toString());
		}
	}

	@Override
	public void close() {
		// After release the MediaPlayer cannot be used again.
		mediaPlayer.release();
	}
}
