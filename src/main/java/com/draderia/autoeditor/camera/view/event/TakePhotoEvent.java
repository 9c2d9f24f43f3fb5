/*
 * Event reporting a capture result as an integer code. The three-argument constructor also
 * attaches the capture's config and native bitmap; with the one-argument constructor both stay
 * null.
 */
package com.draderia.autoeditor.camera.view.event;

import com.draderia.autoeditor.camera.config.CameraConfig;

import org.dallator.core.types.NativeBitmap;

public class TakePhotoEvent {

    private NativeBitmap bitmap;
    private int code;
    private CameraConfig entity;

    public TakePhotoEvent(int code) {
        this.code = code;
    }

    public TakePhotoEvent(int code, CameraConfig entity, NativeBitmap bitmap) {
        this.code = code;
        this.entity = entity;
        this.bitmap = bitmap;
    }

    public CameraConfig getEntity() {
        return entity;
    }

    public NativeBitmap getBitmap() {
        return bitmap;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Appends the code to the default identity string, so logged events show which code they
        // carry.
        return super.toString()+"_"+code;
    }
}
