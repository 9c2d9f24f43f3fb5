/*
 * Serializable record of a previous version, a current version and an int status, with constants
 * 0, 1 and 2 naming run states. status is a plain int, so setStatus accepts any value, not only
 * these three.
 */
package com.draderia.autoeditor.common.entity;

import java.io.Serializable;

public class AppStatus implements Serializable {
    private static final long serialVersionUID = 7604124057282049574L;
    public static final int NORMAL_RUN = 0;
    public static final int FIRST_INSTALL = 1;
    public static final int UPDATE_INSTALL = 2;

    /**
     * These fields are package-private, so classes in the entity package can set them directly; an
     * unset status reads 0, which equals NORMAL_RUN.
     */
    int previousVersion;
    int version;
    int status;

    public int getPreviousVersion() {
        return previousVersion;
    }

    public void setPreviousVersion(int previousVersion) {
        this.previousVersion = previousVersion;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
