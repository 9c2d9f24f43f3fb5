package com.draderia.autoeditor.ar.bean;

/**
 * An AR filter's config: the plist path the AR kernel parses, the type key the renderer files it
 * under, and the string param applied to it. setConfig marks the param changed so the renderer
 * applies it on its next frame.
 */
public class ArConfigModel {
    private int id;
    private int type;
    private String configPath;
    private String paramValue;
    private boolean paramChanged;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getConfigPath() {
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setConfig(String paramValue) {
        this.paramValue = paramValue;
        this.paramChanged = true;
    }

    public boolean isParamChanged() {
        return paramChanged;
    }

    public void setParamChanged(boolean paramChanged) {
        this.paramChanged = paramChanged;
    }

    @Override
    public String toString() {
        return "ArConfigModel{id=" + id + ", type=" + type + ", configPath='" + configPath
                + "', paramValue='" + paramValue + "', paramChanged=" + paramChanged + '}';
    }
}
