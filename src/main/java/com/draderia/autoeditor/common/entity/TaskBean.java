/*
 * Mutable holder for one task entry with plain getters and setters. The fields are
 * package-private, so code in this package can also set them directly. Ints that were never set
 * read as 0, and the name reads as null.
 */
package com.draderia.autoeditor.common.entity;

public class TaskBean {
    int taskType,materialId,forceReplace;
    String taskName;

    public int getForceReplace() {
        return forceReplace;
    }

    public int getMaterialId() {
        return materialId;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setForceReplace(int forceReplace) {
        this.forceReplace = forceReplace;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
