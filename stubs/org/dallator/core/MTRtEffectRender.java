/*
 * Getters hand out the live parameter, config and mask objects, so callers change them in place
 * before the matching flush. Both config loads write one configPath, so only the last path is
 * kept.
 */
package org.dallator.core;

import java.nio.ByteBuffer;

/**
 * Stand-in for the maker's native real-time beauty renderer (MTRtEffectRender). No shaders run: it
 * keeps the effect type, parameters, config, masks and face data it is given, draws nothing, and
 * rendering hands the source texture back. Init and config loads report success.
 */
public class MTRtEffectRender {

    public enum MLabRtEffectType {
        MLabRtEffectType_MYXJ, MLabRtEffectType_MTXX
    }

    public enum MTRTDevicePlatformType {
        Others, OPPO_a37, OPPO_R9sPlus, OPPO_A59s, OPPO_A57, VIVO_x20a
    }

    public enum DeviceGrade {
        DeviceGrade_Low, DeviceGrade_Middle, DeviceGrade_Hight
    }

    public enum MTFilterScaleType {
        Filter_Scale_1_1, Filter_Scale_4_3, Filter_Scale_FullScreen
    }

    public enum MLabRtEffectFrameType {
        MLabRtEffectFrameType_IsolateFrame, MLabRtEffectFrameType_CaptureFrame
    }

    public enum RtEffectExternDataType {
        kExternDataType_SkinMask
    }

    /** The beauty switches and strengths; flushAnattaParameter hands them to the renderer. */
    public static class AnattaParameter {
        public boolean blurSwitch;
        public float blurAlpha;
        public boolean brightEyeSwitch;
        public float brightEyeAlpha;
        public boolean faceColorSwitch;
        public float faceColorAlpha;
        public boolean removePouchSwitch;
        public float removePouchAlpha;
        public boolean whiteTeethSwitch;
        public float whiteTeethAlpha;
        public boolean fleckFlawSwitch;
        public boolean needFleckFlawMaskDetect;
        public boolean acneCleanSwitch;
        public boolean shadowLightSwitch;
        public float shadowLightAlpha;
        public float shadowSmoothAlpha;
        public boolean dodgeBurnSwitch;
        public float dodgeBurnAlpha;
        public boolean laughLineSwitch;
        public float laughLineAlpha;
        public boolean laughLineNewSwitch;
        public float laughLineNewAlpha;
        public boolean sharpenSwitch;
        public float sharpenAlpha;
        public boolean tearTroughSwitch;
        public float tearTroughAlpha;
    }

    /** The render config; flushRtEffectConfig hands it to the renderer. */
    public static class RtEffectConfig {
        public boolean isFrontCamera;
        public MTFilterScaleType previewRatioType = MTFilterScaleType.Filter_Scale_4_3;
        public MLabRtEffectFrameType frameType = MLabRtEffectFrameType.MLabRtEffectFrameType_IsolateFrame;
        public float filterAlpha = 1.0f;
    }

    /** The mask textures; flushRtEffectMaskTexture hands them to the renderer. */
    public static class RtEffectMaskTexture {
        public int skinMaskTexture;
        public int skinMaskTextureWidth;
        public int skinMaskTextureHeight;
    }

    private final MLabRtEffectType effectType;
    private final MTRTDevicePlatformType platformType;
    private final AnattaParameter anattaParameter = new AnattaParameter();
    private final RtEffectConfig rtEffectConfig = new RtEffectConfig();
    private final RtEffectMaskTexture rtEffectMaskTexture = new RtEffectMaskTexture();
    private DeviceGrade deviceGrade = DeviceGrade.DeviceGrade_Hight;
    private MTRtEffectFaceData faceData;
    private int deviceOrientation;
    private String configPath;

    public MTRtEffectRender(MLabRtEffectType effectType, MTRTDevicePlatformType platformType) {
        this.effectType = effectType;
        this.platformType = platformType;
    }

    public boolean init() {
        return true;
    }

    public void release() {
    }

    public boolean loadBeautyConfig(String path) {
        configPath = path;
        return true;
    }

    public boolean loadFilterConfig(String path) {
        configPath = path;
        return true;
    }

    public void activeEffect() {
    }

    public void setDeviceGrade(DeviceGrade grade) {
        deviceGrade = grade;
    }

    public void setDeviceOrientation(int orientation) {
        deviceOrientation = orientation;
    }

    public AnattaParameter getAnattaParameter() {
        return anattaParameter;
    }

    public void flushAnattaParameter() {
    }

    public RtEffectConfig getRtEffectConfig() {
        return rtEffectConfig;
    }

    public void flushRtEffectConfig() {
    }

    public RtEffectMaskTexture getRtEffectMaskTexture() {
        return rtEffectMaskTexture;
    }

    public void flushRtEffectMaskTexture() {
    }

    public void setFaceData(MTRtEffectFaceData faceData) {
        this.faceData = faceData;
    }

    public void setNevusMaskTexture(int texture, int width, int height) {
    }

    public void setImageWithByteBuffer(ByteBuffer buffer, int type, int width, int height, int stride, int orientation) {
    }

    public void setExternalData(ByteBuffer data, int width, int height, RtEffectExternDataType type) {
    }

    /** Draws nothing; the source texture is the result. */
    public int renderToTexture(int srcTexture, int dstTexture, int srcFramebuffer, int dstFramebuffer, int width,
                               int height) {
        return srcTexture;
    }
}
