package org.dallator.core.processor;

import android.graphics.Bitmap;

/**
 * Stand-in for the maker's native 3D relighting processor (Light3DProcessor): with no model it lights
 * nothing and draws nothing; calls report success.
 */
public class Light3DProcessor {

    public static Light3DProcessor instance() {
        return new Light3DProcessor();
    }

    public boolean light3dInit() {
        return true;
    }

    public boolean light3dSetPath(String modelPath, String dataPath) {
        return true;
    }

    public boolean light3dSetBodyMask(Bitmap mask) {
        return true;
    }

    public boolean light3dSetPicture(int texture, int framebuffer, int width, int height, long faceData, int faceIndex) {
        return true;
    }

    public void light3dChangeLightPos(float x, float y) {
    }

    public void light3dChangeMixParam(float mix) {
    }

    public void light3dChangeNumber(float a, float b, float c) {
    }

    public boolean light3dDrawLight() {
        return true;
    }

    public void light3dRelease() {
    }
}
