package com.yc.framework.plugin.device.util;

import javax.microedition.media.Player;

/**
 * A silent player for content the device can't play.
 */
public class NullPlayer implements Player {

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void close() {
	}

	@Override
	public String getContentType() {
		return null;
	}
}
