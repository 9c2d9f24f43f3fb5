package com.draderia.autoeditor.imagetask;

import com.draderia.autoeditor.camera.base.BeautyEffectProxy;
import com.draderia.autoeditor.render2.BaseGlRenderer;

import java.util.concurrent.CountDownLatch;

import org.dallator.core.types.FaceData;
import org.dallator.core.types.NativeBitmap;

public abstract class BitmapFaceTask extends BaseGlRenderer {
    protected NativeBitmap image;
    protected BeautyEffectProxy model;
    private final FaceData faceData;

    public BitmapFaceTask(NativeBitmap bitmap, FaceData faceData) {
        super(bitmap.getWidth(), bitmap.getHeight(), null);
        this.image = bitmap;
        queueTask(ignored -> setInputBitmap(bitmap.getImage(), true));
        this.faceData = faceData;
    }

    @Override
    protected void onInit() {
        model = ensureNotStarted();
    }

    protected abstract BeautyEffectProxy ensureNotStarted();

    public void applyResult(CountDownLatch countDownLatch) {
        setCallback(result -> {
            image.setImage(result);
            countDownLatch.countDown();
        });
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    protected void onDrawFrame() {
        renderWithFace(model, faceData);
    }
}
