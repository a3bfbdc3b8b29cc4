package com.velnora.teacher.app.utils;

/**
 * The adapter calls invalidate() when the selection of its rows changed, so the fragment can
 * redraw its header.
 */
public interface ViewInvalidateListener {
	void invalidate();
}
