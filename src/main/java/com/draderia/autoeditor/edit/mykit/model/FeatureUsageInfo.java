/*
 * Serializable wrapper around a list of function models; the constructor stores the caller's list
 * reference, not a copy.
 */
package com.draderia.autoeditor.edit.mykit.model;

import java.io.Serializable;
import java.util.ArrayList;

public class FeatureUsageInfo implements Serializable {
    private static final long serialVersionUID = -8616918356376053619L;

    public FeatureUsageInfo(ArrayList<BaseFunctionModel> infos) {
        this.infos = infos;
    }
    public ArrayList<BaseFunctionModel> infos;
}
