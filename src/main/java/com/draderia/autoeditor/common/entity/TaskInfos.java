/*
 * Holds a task list and a separately stored length; nothing here keeps the two in step, and the
 * list is null until it is set.
 */
package com.draderia.autoeditor.common.entity;

import java.util.ArrayList;

public class TaskInfos {

    int length;
    ArrayList<TaskBean> taskInfos;

    public int getLength() {
        return length;
    }

    public ArrayList<TaskBean> getTaskInfos() {
        return taskInfos;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setTaskInfos(ArrayList<TaskBean> taskInfos) {
        this.taskInfos = taskInfos;
    }
}
