/*
 * Keeps one shared clear colour as three static floats from 0 to 1, plus per-instance drawn and
 * dirty flags that init clears and setDrawn and setDirty raise.
 */
package org.dallator.library.opengl.background;

public class BackgroundColor {
	public static float red = 0.941f;
	public static float green = 0.941f;
	public static float blue = 0.941f;
	private boolean drawn = false;
	private boolean dirty = false;
	/*
	 * 保留数
	 * */
	public int count = 5;
	
	public boolean visible = true;
	
	public boolean enabled = true; // 是否启动
	public boolean animated = true;
	public boolean blendEnabled = true;
	public boolean hidden = false;
	
	/**
	 * If any channel lies outside 0-255 nothing changes; otherwise each is divided by 255, so 255
	 * gives 1.0.
	 */
	public static void setColor(int red, int green, int blue) {
		if (red >= 0 && red <= 255 && green >= 0 && green <= 255 && blue >= 0 && blue <= 255) {
			BackgroundColor.red = red/255f;
			BackgroundColor.green = green/255f;
			BackgroundColor.blue = blue/255f;
		}
	}
	/**
	 * Starts over: nothing drawn, nothing to redraw.
	 */
	public void init() {
		drawn = false;
		dirty = false;
	}

	public void setDirty() {
		dirty = true;
	}
	public void setDrawn() {
		drawn = true;
	}
	
	public boolean isDirty() {
		return dirty;
	}
	
	public boolean isDrawn() {
		return drawn;
	}
}
