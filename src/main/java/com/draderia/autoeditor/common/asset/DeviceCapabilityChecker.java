package com.draderia.autoeditor.common.asset;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.draderia.autoeditor.common.config.AppConfig;

import java.util.Arrays;
import java.util.List;

/**
 * Device and region checks. The region is the country code stored at start-up
 * (AppConfig.getOpenAppLocationCode); an unknown country is in no region.
 */
public class DeviceCapabilityChecker {

    // EU and EEA member states, the United Kingdom and Switzerland.
    private static final List<String> GDPR_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
            "SE", "IS", "LI", "NO", "GB", "CH");

    /**
     * True unless the device is of the lowest level (AppTools.getDeviceLevel).
     */
    public static boolean isCapable(Context context) {
        return AppTools.getDeviceLevel() > 0;
    }

    /**
     * True when a front-facing camera has a flash unit.
     */
    public static boolean isFrontFlashSupported(Context context) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT && Boolean.TRUE.equals(flash)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isGdprRegion(Context context) {
        String code = AppConfig.getOpenAppLocationCode(context);
        return code != null && GDPR_COUNTRIES.contains(code.toUpperCase());
    }

    public static boolean isCcpaRegion(Context context) {
        return "US".equalsIgnoreCase(AppConfig.getOpenAppLocationCode(context));
    }
}
