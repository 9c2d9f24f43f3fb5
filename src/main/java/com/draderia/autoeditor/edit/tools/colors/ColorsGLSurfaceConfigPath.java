package com.draderia.autoeditor.edit.tools.colors;

import h.e.a.b_2;
import h.e.b.a_2;

import java.io.File;

final class ColorsGLSurfaceConfigPath extends b_2 implements a_2<String> {

    public static final ColorsGLSurfaceConfigPath INSTANCE = new ColorsGLSurfaceConfigPath();

    ColorsGLSurfaceConfigPath() {
        super(0);
    }

    @Override
    public final String invoke() {
        // With Android's "/" separator this yields "filter/3000/1201/drawArray.plist". The folder
        // part must stay equal to FILTER_PATH.
        return "filter/3000/1201" + File.separator + "drawArray.plist";
    }
}
