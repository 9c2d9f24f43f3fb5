/*
 * Chooses camera picture and preview sizes from size tables in the common camera config. It also
 * answers whether camera2 should open and whether the config is enabled for the current theme and
 * scene. init reads the camera2 and common config sections, builds a picture rule and a preview
 * rule, loads their tables and registers both. resolveDevice picks a picture size for a target
 * aspect ratio, and resolveResult then picks the preview size that matches that picture's ratio,
 * so the first result feeds the second. Both size methods need a successful init, since the rules
 * exist only after it.
 */
package org.dallator.library.camera.strategy;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.config.Camera2Config;
import org.dallator.library.camera.config.CameraCommonConfig;
import org.dallator.library.camera.setting.PictureRatioValue;
import org.dallator.library.camera.setting.StrategyConfig;
import org.dallator.library.camera.util.Logger;
import org.dallator.library.camera.util2.StrategyLog;

public class CameraCoreStrategyAdapter extends AbstractStrategy {
    private static final String TAG = "MTCameraCoreStrategyAdapter";

    // 配置引用
    private Camera2Config camera2Info;
    private CameraCommonConfig strategyInfo;

    private PictureSizeStrategy pictureRule;
    private PreviewSizeStrategy previewRule;

    public CameraCoreStrategyAdapter(StrategyBuilder builder) {
        super(builder);
    }


    /**
     * Copies the preview and picture size tables from the common config into the two rules. It
     * must run after init creates the rules, and it does nothing when no common config was found.
     */
    private void applyStrategyRules() {
        if (strategyInfo == null)
            return;

        previewRule.setSizeTable(strategyInfo.getPreviewSize());
        pictureRule.setSizeTable(strategyInfo.getPictureSize());
    }

    @Override
    public MTCamera.CameraResult resolveDevice(MTCamera.CameraInfo cameraInfo) {
        final MTCamera.AspectRatio mode = cameraInfo.getAspectRatio();

        if (StrategyLog.isDebugEnabled())
            StrategyLog.debug(TAG, "pickPictureSize:" + mode);

        // Full screen aims at 16:9 (about 1.778) and always checks it against the preview sizes.
        // Other ratios start at 4:3 (about 1.333).
        boolean isTPMode = mode == MTCamera.AspectRatios.fullScreen;
        float candidateRatio = isTPMode ? 16.0f / 9.0f : 4.0f / 3.0f;

        // A positive ratio from the picture rule overrides the mode default. Its flag then decides whether the preview check below runs.
        if (!isTPMode) {
            PictureRatioValue pictureRatioValue = pictureRule.pickDefaultSize(mode);
            float scenicRatio;
            if (pictureRatioValue != null && (scenicRatio = pictureRatioValue.getRatio()) > 0) {
                candidateRatio = scenicRatio;
                isTPMode = Boolean.TRUE.equals(pictureRatioValue.getFlag());
            }
        }

        // Checks the target against the preview size the preview rule picks for it. For example, a
        // 16:9 target (1.778) whose chosen preview is 1600x1200 (1.333) differs by 0.445, which is
        // over 0.05, so the picture target drops to 4:3. When no preview size comes back, the
        // target is kept.
        if (isTPMode) {
            final MTCamera.CameraSize mtCameraSize = previewRule.pickPreviewSize(cameraInfo.getSupportedPreviewSizes(), candidateRatio);

            if (null != mtCameraSize) {
                final float previewRatio = (float) mtCameraSize.width / mtCameraSize.height;
                // 预览比例与目标比例相差过大时回退到 4:3
                if (Math.abs(candidateRatio - previewRatio) > 0.05f) {
                    candidateRatio = 4.0f / 3.0f;
                }
            }
        }

        if (StrategyLog.isDebugEnabled())
            StrategyLog.debug(TAG, "pickPictureSize targetRadio:" + candidateRatio);

        // The result is never null: when the picture rule finds no size among the supported ones,
        // a new result with the default width and height is built.
        MTCamera.CameraResult pictureSize = pictureRule.pickPictureSize(cameraInfo.getSupportedPictureSizes(), candidateRatio);
        if (pictureSize == null)
            pictureSize = new MTCamera.CameraResult(
                    MTCamera.CameraResult.DEFAULT.width,
                    MTCamera.CameraResult.DEFAULT.height);

        return pictureSize;
    }

    @Override
    public MTCamera.CameraDecision resolveResult(MTCamera.CameraInfo cameraInfo, MTCamera.CameraResult picSize) {
        if (Logger.isDebugEnabled())
            Logger.debug(TAG, "pickPreviewSize");

        // With no picture size there is no ratio to match, so the preview rule's fallback decision
        // is returned unchanged.
        if (picSize == null) {
            MTCamera.CameraDecision decision = previewRule.fallbackSize();
            if (Logger.isDebugEnabled())
                Logger.debug(TAG, "pickPreviewSize not found:" + decision);
            return decision;
        }

        // The float cast keeps the ratio fractional, so 4000x3000 gives 1.333 rather than an
        // integer 1. The preview is then matched to this ratio so that preview and picture share a
        // shape.
        final float targetRatio = (float) picSize.width / picSize.height;
        final MTCamera.CameraDecision decision = previewRule.pickPreviewSize(cameraInfo.getSupportedPreviewSizes(), targetRatio);

        if (StrategyLog.isDebugEnabled())
            StrategyLog.debug(TAG, "StrategyKey  pickPreviewSize picture:" + picSize + " preview:" + decision);

        return decision;
    }

    @Override
    protected boolean init(StrategyConfig config) {
        // Being inactive is only logged; init still goes on to read the config.
        if (!isActive())
            StrategyLog.debug(TAG, "it's not active");

        // On this path every field stays null, so isEnabled returns null and isReady returns
        // false. The size methods must not be called, because the rules were never created.
        if (config == null || config.getCamera() == null) {
            if (Logger.isDebugEnabled())
                Logger.error(TAG, "init failed!");
            return false;
        }

        if (Logger.isDebugEnabled())
            Logger.debug(TAG, "init");

        camera2Info = config.getCamera().getCamera2Config();
        strategyInfo = config.getCamera().getCameraCommonConfig();

        pictureRule = new PictureSizeStrategy();
        previewRule = new PreviewSizeStrategy();

        applyStrategyRules();

        registerAdapter(pictureRule);
        registerAdapter(previewRule);

        return true;
    }

    @Override
    public Boolean isEnabled() {
        // Null means no camera2 section was loaded, which callers can tell apart from an explicit
        // false. The theme is passed as the primary key and the scene as the fallback.
        if (null == camera2Info) {
            return null;
        }
        String primaryName = getTheme();
        String fallbackName = getScene();
        Boolean isOpenCamera2 = camera2Info.queryNeedOpen(primaryName, fallbackName);
        if (StrategyLog.isDebugEnabled())
            StrategyLog.debug(TAG, "StrategyKey  isOpenCamera2:" + isOpenCamera2);
        return isOpenCamera2;
    }

    @Override
    public boolean isReady() {
        if (null == strategyInfo)
            return false;

        // A null answer from the config counts as not ready, the same as a missing common config.
        Boolean isReady = strategyInfo.queryConfigEnable(getTheme(), getScene());

        return isReady != null ? isReady : false;
    }

}
