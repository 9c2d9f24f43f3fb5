/*
 * Names four facial regions: the left eye, the right eye, the mouth and the whole face.
 */
package com.draderia.autoeditor.edit.makeup;

public enum FacialFeatures {
    LeftEye,
    RightEye,
    Mouth,
    Face
}
