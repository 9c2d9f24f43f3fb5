/*
 * Chooses the camera preview size for a requested aspect ratio, using per-ratio tables from the
 * injected PreviewSizeConfig. pickPreviewSize first returns a candidate that exactly equals a
 * configured forced size. Otherwise it scans for an exact-ratio candidate and a near-ratio
 * candidate under the configured maximum, with a small pixel tolerance. The winner is then checked
 * against a second per-ratio limit, and the fallback is the configured default or 640x480. Every
 * lookup reads sizeTable, so setSizeTable must run before pickPreviewSize.
 */
package org.dallator.library.camera.strategy;

import java.util.List;
import java.util.Map;

import org.dallator.library.camera.MTCamera;
import org.dallator.library.camera.setting.RatioKey;
import org.dallator.library.camera.setting.SimpleKey;
import org.dallator.library.camera.setting.SizeValue;
import org.dallator.library.camera.config.PreviewSizeConfig;
import org.dallator.library.camera.util2.StrategyLog;
import org.dallator.library.camera.util.Logger;

public class PreviewSizeStrategy extends BaseStrategy {

    private PreviewSizeConfig sizeTable;
    /**
     * Used for exact-ratio candidates; lets each dimension exceed the configured maximum by up to
     * 10 pixels.
     */
    private SizeValue.SizeMatcher tightTolerance = new ToleranceMatcher(10);
    /**
     * Used for near-ratio candidates; allows up to 30 pixels over the maximum.
     */
    private SizeValue.SizeMatcher looseTolerance = new ToleranceMatcher(30);

    /**
     * Last-resort size; fallbackSize copies its width and height into a new decision instead of
     * handing out this shared static instance.
     */
    private static MTCamera.CameraDecision defaultSize = new MTCamera.CameraDecision(640, 480);

    protected MTCamera.CameraDecision fallbackSize() {
        Map<SimpleKey, SizeValue> defaultPreviewSizes = sizeTable.queryDefaultSizes(getPrimaryName(), getFallbackName());
        if (defaultPreviewSizes == null || defaultPreviewSizes.isEmpty()) {
            return new MTCamera.CameraDecision(defaultSize.width, defaultSize.height);
        }

        SimpleKey sampleKey = defaultPreviewSizes.keySet().iterator().next();
        // The default entry is keyed only by the first key's type and subtype; the plain Map.get
        // finds it only when an equal key is present.
        SimpleKey templateKey = new SimpleKey(sampleKey.getType(), sampleKey.getSubtype());
        SizeValue v = defaultPreviewSizes.get(templateKey);
        // Missing or non-positive entries also end at 640x480, so this method never returns null.
        if (v == null || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return new MTCamera.CameraDecision(defaultSize.width, defaultSize.height);
        } else {
            return new MTCamera.CameraDecision(v.getWidth(), v.getHeight());
        }
    }

    /**
     * 查找指定ratio强制使用的预览尺寸
     *
     * @return null 不存在，否则相应的待使用预览尺寸
     */
    private MTCamera.CameraDecision findSizeForRatio(final float ratio) {
        Map<RatioKey, SizeValue> forceTargetSizes = sizeTable.queryForceTargetSizes(getPrimaryName(), getFallbackName());
        if (forceTargetSizes == null || forceTargetSizes.isEmpty()) {
            return null;
        }

        RatioKey sampleKey = forceTargetSizes.keySet().iterator().next();
        // Same lookup shape as the other ratio tables: a default key built from the first key's
        // type and subtype, plus a matcher on approximate ratio equality.
        SizeValue forceTargetSize = findValue(forceTargetSizes, RatioKey.fromDefault(sampleKey.getType(), sampleKey.getSubtype()), new KeyMatcher<RatioKey>() {
            @Override
            public boolean matches(RatioKey key) {
                return FloatUtils.almostEqual(key.getRatio(), ratio);
            }
        });

        if (forceTargetSize == null || forceTargetSize.getWidth() <= 0 || forceTargetSize.getHeight() <= 0) {
            return null;
        }

        return new MTCamera.CameraDecision(forceTargetSize.getWidth(), forceTargetSize.getHeight());
    }

    /**
     * 判断设置尺寸是否合理
     *
     * @return true configSize为空、未配置最大尺寸或不超过最大尺寸
     * false 否则
     */
    private boolean isWithinLimit(float previewSizeRatio, MTCamera.CameraDecision configSize) {
        if (configSize == null) {
            return true;
        }
        // The limit comes from the table read through queryMinSizes; when no usable entry exists,
        // every size passes.
        SizeValue maxSize = findMaxSupportedSize(previewSizeRatio);
        if (maxSize == null) {
            return true;
        }
        return maxSize.matches(configSize.width, configSize.height, new SizeValue.MinSizeMatcher());
    }

    /**
     * 获取指定ratio最大的预览尺寸
     */
    private SizeValue findMaxPreviewSize(final float ratio) {
        Map<RatioKey, SizeValue> maxPreviewSizes = sizeTable.queryMaxSizes(getPrimaryName(), getFallbackName());
        if (maxPreviewSizes == null || maxPreviewSizes.isEmpty()) {
            // No table means no cap. No int exceeds Integer.MAX_VALUE, so callers can call matches
            // without a null check.
            return new SizeValue(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        RatioKey sampleKey = maxPreviewSizes.keySet().iterator().next();
        RatioKey templateKey = RatioKey.fromDefault(sampleKey.getType(), sampleKey.getSubtype());
        SizeValue maxPreviewSize = findValue(maxPreviewSizes, templateKey, new KeyMatcher<RatioKey>() {
            @Override
            public boolean matches(RatioKey key) {
                return FloatUtils.almostEqual(key.getRatio(), ratio);
            }
        });

        if (maxPreviewSize == null || maxPreviewSize.getWidth() <= 0 || maxPreviewSize.getHeight() <= 0) {
            //如果设置的maxSize值比例配置错误直接用设备的能力
            return new SizeValue(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        return maxPreviewSize;
    }

    /**
     * 获取指定ratio系统支持的最大预览尺寸
     */
    private SizeValue findMaxSupportedSize(final float ratio) {
        Map<RatioKey, SizeValue> minSizes = sizeTable.queryMinSizes(getPrimaryName(), getFallbackName());
        if (minSizes == null || minSizes.isEmpty()) {
            return null;
        }

        RatioKey sampleKey = minSizes.keySet().iterator().next();
        RatioKey templateKey = RatioKey.fromDefault(sampleKey.getType(), sampleKey.getSubtype());
        SizeValue maxSupportedPreviewSize = findValue(minSizes, templateKey, new KeyMatcher<RatioKey>() {
            @Override
            public boolean matches(RatioKey key) {
                return FloatUtils.almostEqual(key.getRatio(), ratio);
            }
        });

        // Unlike findMaxPreviewSize, a missing value is reported as null, which isWithinLimit
        // treats as no limit.
        if (maxSupportedPreviewSize == null || maxSupportedPreviewSize.getWidth() <= 0 || maxSupportedPreviewSize.getHeight() <= 0) {
            return null;
        }

        return maxSupportedPreviewSize;
    }

    /**
     * 选择最优的预览尺寸
     * note：
     * 存在偏差和无偏差时分别查找(因为精度误差不可避免), 查找优先级如下：
     * 1 配置了强制目标尺寸且候选中存在相等的尺寸
     * 2 比例无偏差且满足设置的最大尺寸的预览尺寸
     * 3 比例偏差在0.05以内且满足设置的最大尺寸的预览尺寸
     * 4 配置的默认预览尺寸
     *
     * @param candidate       候选预览尺寸
     * @param previewSizeRate 当前预览尺寸长宽比
     * @return 强制目标尺寸/从候选尺寸中选出来的与预览尺寸比例相同的尺寸/默认预览尺寸
     */
    public MTCamera.CameraDecision pickPreviewSize(List<MTCamera.CameraDecision> candidate, float previewSizeRate) {
        if (candidate == null || candidate.isEmpty()) {
            return fallbackSize();
        }

        MTCamera.CameraDecision optPreviewSize = null;
        MTCamera.CameraDecision optPreviewSizeDiff = null;

        // A forced size wins only when a candidate equals it in both dimensions. That candidate
        // returns at once and skips the maximum and isWithinLimit checks; without such a candidate
        // the scan proceeds as if nothing were forced.
        MTCamera.CameraSize forcedSize = findSizeForRatio(previewSizeRate);
        if (forcedSize != null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("CameraPreviewSizeStrategy", "forceTargetSize=" + forcedSize);
            }
            for (MTCamera.CameraDecision previewSize : candidate) {
                if (previewSize.width == forcedSize.width && previewSize.height == forcedSize.height) {
                    return previewSize;
                }
            }
        }

        SizeValue definedMaxCameraSize = findMaxPreviewSize(previewSizeRate);
        if (Logger.isDebugEnabled()) {
            Logger.debug("CameraPreviewSizeStrategy", "pickPreviewSize definedMaxCameraSize=" + definedMaxCameraSize);
        }

        // There is no break, so each slot holds the last qualifying candidate in list order, not
        // the largest. Example for 16:9 with maximum 1920x1080: 1280x720 and 1920x1080 pass, while
        // 2560x1440 is 640 pixels over and fails both tolerances. If 1920x1080 comes after
        // 1280x720 in the list, it is kept.
        for (int i = 0; i < candidate.size(); i++) {
            MTCamera.CameraDecision size = candidate.get(i);
            float v = size.width / ((float) size.height);
            float diff = v - previewSizeRate;
            // Both bounds are inclusive here, unlike the strict bounds in PictureSizeStrategy.
            if (Math.abs(diff) <= 2e-05f && definedMaxCameraSize.matches(size.width, size.height, tightTolerance)) {
                optPreviewSize = size;
            }
            if (Math.abs(diff) <= 0.05f && definedMaxCameraSize.matches(size.width, size.height, looseTolerance)) {
                optPreviewSizeDiff = size;
            }
        }

        if (StrategyLog.isDebugEnabled()) {
            StrategyLog.debug("CameraPreviewSizeStrategy", "StrategyKey  pickPreviewSize optPreviewSize=" + optPreviewSize + " optPreviewSizeDiff=" + optPreviewSizeDiff);
        }

        // An exact-ratio match beats a near one whatever its size. If the chosen one fails
        // isWithinLimit, the method goes to fallbackSize without trying the other.
        MTCamera.CameraDecision selectedSize = optPreviewSize != null ? optPreviewSize : optPreviewSizeDiff;
        return selectedSize != null && isWithinLimit(previewSizeRate, selectedSize) ? selectedSize : fallbackSize();
    }

    public void setSizeTable(PreviewSizeConfig sizeTable) {
        this.sizeTable = sizeTable;
    }

    /**
     * Accepts a dimension at or below the maximum, or above it by no more than the tolerance. With
     * maximum 1920 and tolerance 10, 1925 passes and 1935 fails; with tolerance 30, both pass.
     */
    private static class ToleranceMatcher implements SizeValue.SizeMatcher {
        private int tolerance;

        public ToleranceMatcher(int tolerance) {
            this.tolerance = tolerance;
        }

        @Override
        public boolean matchesWidth(int maxWidth, int targetWidth) {
            return targetWidth <= maxWidth || Math.abs(targetWidth - maxWidth) <= tolerance;
        }

        @Override
        public boolean matchesHeight(int maxHeight, int targetHeight) {
            return targetHeight <= maxHeight || Math.abs(targetHeight - maxHeight) <= tolerance;
        }
    }
}
