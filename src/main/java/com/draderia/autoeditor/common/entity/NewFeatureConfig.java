/*
 * Serializable container pairing a version string with a list of NewFeatureModel entries, held in
 * public mutable fields.
 */
package com.draderia.autoeditor.common.entity;

import java.io.Serializable;
import java.util.List;

public class NewFeatureConfig implements Serializable {

    public String version;
    public List<NewFeatureModel> newFeatures;
}
