package com.draderia.autoeditor.edit.mykit.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder of a My Kit list. It keeps the caller's list, not a copy.
 */
public class MyKitInfo implements Serializable {

    private static final long serialVersionUID = 5317806146742082538L;

    public MyKitInfo(ArrayList<BaseFunctionModel> infos) {
        this.infos = infos;
    }
    public ArrayList<BaseFunctionModel> infos;
}
