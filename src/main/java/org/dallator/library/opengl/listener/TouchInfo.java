/*
 * Holds one touch as its screen position plus a mapped position chosen by the caller;
 * LockTouchListener passes texture coordinates. Its three constructors take the screen position as
 * two floats, a PointF, or a MotionEvent. Every field can be changed through setters.
 */
package org.dallator.library.opengl.listener;

import android.graphics.PointF;
import android.view.MotionEvent;

public class TouchInfo {

	private float touchX;

	private float touchY;

	private float mapX;

	private float mapY;

	public TouchInfo(float touchX, float touchY, float mapX, float mapY) {
		super();
		this.touchX = touchX;
		this.touchY = touchY;
		this.mapX = mapX;
		this.mapY = mapY;
	}

	public TouchInfo(PointF focus, float mapX, float mapY) {
		super();
		// The PointF's values are copied, so later reuse of that point does not change this
		// object.
		this.touchX = focus.x;
		this.touchY = focus.y;
		this.mapX = mapX;
		this.mapY = mapY;
	}

	public TouchInfo(MotionEvent event, float mapX, float mapY) {
		super();
		// getX/getY without an index read the first pointer, so other fingers in the event are
		// ignored.
		this.touchX = event.getX();
		this.touchY = event.getY();
		this.mapX = mapX;
		this.mapY = mapY;
	}

	public float getMapX() {
		return mapX;
	}

	public void setMapX(float mapX) {
		this.mapX = mapX;
	}

	public float getMapY() {
		return mapY;
	}

	public void setMapY(float mapY) {
		this.mapY = mapY;
	}

	public float getTouchX() {
		return touchX;
	}

	public void setTouchX(float touchX) {
		this.touchX = touchX;
	}

	public float getTouchY() {
		return touchY;
	}

	public void setTouchY(float touchY) {
		this.touchY = touchY;
	}

}
