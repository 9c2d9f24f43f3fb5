/*
 * Fixed catalogue of smoothing presets, each carrying an id, display name, preview icon key and
 * resource name. Ids step by 100 from NONE at 0, and each resource name joins the name and id,
 * except for NONE.
 */
package com.draderia.autoeditor.edit.smooth.bean;

public enum SmoothPresetsModel {
    NONE(0, "None", "None", "None"),
    NATURAL(100, "Natural", "Natural", "Natural_100"),
    BOURGEOIS(200, "Bourgeois", "Bourgeois", "Bourgeois_200"),
    CRISP(300, "Crisp", "Crisp", "Crisp_300");

    private int id;
    private String name;
    private String previewIcon;
    private String resourceName;

    SmoothPresetsModel(int id, String name, String previewIcon, String resourceName) {
        this.id = id;
        this.name = name;
        this.previewIcon = previewIcon;
        this.resourceName = resourceName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreviewIcon() {
        return previewIcon;
    }

    public String getResourceName() {
        return resourceName;
    }
}
