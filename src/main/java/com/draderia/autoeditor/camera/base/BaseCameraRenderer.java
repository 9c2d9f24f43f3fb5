package com.draderia.autoeditor.camera.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.node.g_2;
import org.dallator.library.camera.node.listener.c0;
import org.dallator.library.camera.node.listener.r;
import org.dallator.library.camera.node.listener.s;
import org.dallator.library.camera.node.listener.t;
import org.dallator.library.camera.node.listener.w;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceOption;
import org.dallator.mtlab.MTAiInterface.MTFaceModule.MTFaceResult;

/**
 * Base for camera effects. The camera, face-detection and render callbacks are no-ops, so
 * subclasses override only the ones they need.
 */
public abstract class BaseCameraRenderer implements org.dallator.library.camera.detector.face.camera.d_2, c0, r, s, t, w {
    /**
     * Last rotation received through a(int); it stays 90 until the first callback.
     */
    protected int orientation = 90;
    protected boolean mirrored;
    protected org.dallator.library.g.a.n.a_2 pipeline;
    protected org.dallator.library.renderarch.arch.input.camerainput.e_2 cameraInput;
    protected Context context;
    protected MTCamera.h_2 cameraInfo;
    protected Rect previewRect;
    private boolean attached;

    protected BaseCameraRenderer(Context context, org.dallator.library.renderarch.arch.input.camerainput.e_2 cameraInput, org.dallator.library.g.a.n.a_2 pipeline, boolean enabled) {
        // The builder's enabled flag becomes the initial mirrored state.
        this.mirrored = enabled;
        this.context = context;
        this.pipeline = pipeline;
        this.cameraInput = cameraInput;
    }

    public void setMirrored(boolean mirrored) {
        // cameraInput.G() is called only when the value changes, so repeating the same value
        // triggers nothing.
        if (this.mirrored != mirrored) {
            cameraInput.G();
        }
        this.mirrored = mirrored;
    }

    protected void runOnRenderThread(Runnable runnable) {
        // When cameraInput.q().e().e() is false, the runnable is dropped, not queued.
        if (cameraInput.q().e().e()) {
            cameraInput.q().e().b(runnable);
        }
    }

    @Override
    public boolean w() {
        return attached;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    @Override
    public boolean a(MTFaceOption option, org.dallator.library.camera.detector.core.camera.b_2 state) {
        // ORs the low two bits into the detection options and always accepts the request.
        option.option |= 3L;
        return true;
    }

    @Override
    public void a(MTFaceResult faceResult) {

    }

    @Override
    public void a(org.dallator.library.renderarch.arch.data.b.d_2 frame) {

    }

    @Override
    public void a(org.dallator.library.camera.d_2 handle, Bundle bundle) {

    }

    @Override
    public void a(org.dallator.library.camera.d_2 handle) {

    }

    @Override
    public void a(MTCamera.AspectRatio ratio) {

    }

    @Override
    public void b(org.dallator.library.camera.d_2 handle, Bundle bundle) {

    }

    @Override
    public void b(org.dallator.library.camera.d_2 handle) {

    }

    @Override
    public void c(org.dallator.library.camera.d_2 handle, Bundle bundle) {
    }

    @Override
    public void c(org.dallator.library.camera.d_2 handle) {
    }

    @Override
    public void d(org.dallator.library.camera.d_2 handle) {

    }

    @Override
    public void e(org.dallator.library.camera.d_2 handle) {
    }

    @Override
    public void n() {
    }

    @Override
    public void o() {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void a(String path) {
    }

    @Override
    public void b(String error) {
    }


    @Override
    public void c() {

    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
    }

    @Override
    public void f() {

    }

    @Override
    public void h() {
    }

    @Override
    public void a(int rotation) {
        this.orientation = rotation;
    }

    @Override
    public void b(int value) {

    }

    @Override
    public void i() {

    }

    /**
     * Only the metering area is kept; the crop rectangle and focus area are ignored.
     */
    @Override
    public void a(RectF cropRect, boolean meteringAreaSupported, Rect meteringArea, boolean focusAreaSupported, Rect focusArea) {
        this.previewRect = meteringArea;
    }

    @Override
    public void j() {
    }

    @Override
    public void a(MTCamera.h_2 cameraInfo) {
    }

    public abstract org.dallator.library.g.a.m.c_2.b_2 createRenderNode();

    @Override
    public g_2 getNodesServer() {
        return null;
    }

    @Override
    public void a(g_2 server) {
    }

    /**
     * Keeps the camera info so subclasses can read the current ratio from it later.
     */
    @Override
    public void a(MTCamera camera, MTCamera.h_2 cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    @Override
    public void a(MTCamera.AspectRatio from, MTCamera.AspectRatio to) {
    }
}
