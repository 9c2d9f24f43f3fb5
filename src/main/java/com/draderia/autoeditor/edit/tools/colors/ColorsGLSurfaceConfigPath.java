/*
 * Zero-argument Kotlin function, shared as one INSTANCE, that joins the filter folder and plist
 * name with File.separator, giving filter/3000/1201/drawArray.plist on Android.
 */
package com.draderia.autoeditor.edit.tools.colors;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import java.io.File;

final class ColorsGLSurfaceConfigPath extends Lambda<String> implements Function0<String> {

    public static final ColorsGLSurfaceConfigPath INSTANCE = new ColorsGLSurfaceConfigPath();

    ColorsGLSurfaceConfigPath() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "filter/3000/1201" + File.separator + "drawArray.plist";
    }
}
