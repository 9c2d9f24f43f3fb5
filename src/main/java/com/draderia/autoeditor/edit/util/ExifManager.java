/*
 * Reads and rewrites EXIF metadata of an image file through Android's ExifInterface. Each method
 * opens the file on its own, and each writer calls saveAttributes before returning so its changes
 * reach the file. Failures are printed or logged rather than thrown. getOrientationDegrees turns
 * the orientation tag into a rotation in degrees, and mirrorOrientation swaps the tag to its
 * paired value while also stamping the Software tag.
 */
package com.draderia.autoeditor.edit.util;

import android.media.ExifInterface;
import android.os.Build;
import android.util.Log;

import java.io.IOException;

public class ExifManager {
    public static final String LOG_TAG = "EXIF";

    public static final String SOFTWARE_TAG = "Software";

    /**
     * The value that markSoftware, mirrorOrientation and writeDeviceInfo write to the Software
     * tag.
     */
    public static final String SOFTWARE_NAME = "Photo Studio Editor";

    /**
     * 读取一些信息出来
     */
    public static void readAttributes(String filePath) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            String make = exif.getAttribute(ExifInterface.TAG_MAKE);
            String model = exif.getAttribute(ExifInterface.TAG_MODEL);
            String software = exif.getAttribute(ExifInterface.TAG_SOFTWARE);
            String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            String flash = exif.getAttribute(ExifInterface.TAG_FLASH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOrientation(String filePath, int orientation) {
        try {
            final ExifInterface exif = new ExifInterface(filePath);
            // Stored as decimal text. Only IOException is caught here, so other exceptions reach
            // the caller.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));

            exif.saveAttributes();
        } catch (IOException e) {
            Log.e(LOG_TAG, "cannot read exif", e);
        }
    }

    public static void setAttribute(String filePath, String k, int v) {
        // Converts to decimal text (3 becomes "3") and reuses the String overload.
        setAttribute(filePath, k, Integer.toString(v));
    }

    public static void setAttribute(String filePath, String k, String v) {
        try {
            final ExifInterface exif = new ExifInterface(filePath);
            exif.setAttribute(k, v);
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int getOrientationDegrees(final String filePath) {
        int degrees = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif != null) {
            // -1 marks an absent tag. It, and every orientation other than the three rotations
            // (the flipped ones included), gives 0, as does a file that cannot be opened.
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degrees = 180;

                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degrees = 270;
                }
            }
        }

        return degrees;
    }

    public static void markSoftware(String filePath) {
        try {
            final ExifInterface exif = new ExifInterface(filePath);
            exif.setAttribute(SOFTWARE_TAG, SOFTWARE_NAME);

            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将orientation改写为镜像后的值
    public static void mirrorOrientation(String filePath) {
        try {
            final ExifInterface exif = new ExifInterface(filePath);

            // Stamped before the orientation change; the single saveAttributes below writes both.
            exif.setAttribute(SOFTWARE_TAG, SOFTWARE_NAME);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            // Orientations swap in pairs: ROTATE_90 becomes TRANSVERSE and TRANSVERSE becomes
            // ROTATE_90. UNDEFINED shares NORMAL's case, so it becomes FLIP_HORIZONTAL, which maps
            // back to NORMAL rather than UNDEFINED. A value with no case, such as -1 for an absent
            // tag, is written back unchanged.
            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL: {
                    orientation = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                    break;
                }
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
                    orientation = ExifInterface.ORIENTATION_NORMAL;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    orientation = ExifInterface.ORIENTATION_TRANSPOSE;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    orientation = ExifInterface.ORIENTATION_FLIP_VERTICAL;
                    break;
                }
                case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                    orientation = ExifInterface.ORIENTATION_ROTATE_180;
                    break;
                }
                case ExifInterface.ORIENTATION_TRANSPOSE: {
                    orientation = ExifInterface.ORIENTATION_ROTATE_270;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    orientation = ExifInterface.ORIENTATION_TRANSVERSE;
                    break;
                }
                case ExifInterface.ORIENTATION_TRANSVERSE: {
                    orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    break;
                }
            }
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //写入这张照片是在这个人机器上拍摄的
    public static void writeDeviceInfo(String filePath) {
        try {
            final ExifInterface exif = new ExifInterface(filePath);

            exif.setAttribute(SOFTWARE_TAG, SOFTWARE_NAME);

            // The running device's manufacturer and model replace any existing Make and Model
            // values.
            exif.setAttribute(ExifInterface.TAG_MAKE, Build.MANUFACTURER.toString());
            exif.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL.toString());


            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
