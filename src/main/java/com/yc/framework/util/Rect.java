/*
 * A mutable rectangle given by its four edges, passed to SurfaceUpdater.updateSurface to mark the
 * area to redraw.
 */
package com.yc.framework.util;

public final class Rect {
	public int left;
	public int top;
	public int right;
	public int bottom;
}
