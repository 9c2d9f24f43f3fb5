/*
 * Single-method hook that queues a Runnable for the GL thread.
 */
package com.draderia.autoeditor.facerender;

public interface GlThreadPoster {
	void post(Runnable action);
}
