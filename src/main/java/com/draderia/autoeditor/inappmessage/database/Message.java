/*
 * Plain bean with a getter and setter for each stored field, through which Room reads and writes
 * the columns. The ignored push-only fields have getters only, so they get values only when Gson
 * sets fields directly during parsing.
 */
package com.draderia.autoeditor.inappmessage.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * One inbox message: a row of the Message table (columns as in FcmNotificationDao_Impl) and the
 * JSON item of an FCM data push (parsed by Gson in FaceCenter.handleMessage). The topic lists and
 * the noti* fields only steer the push and its system notification; they are not stored.
 */
@Entity
public class Message {
    /**
     * With autoGenerate, Room treats an id of 0 as unset on insert and assigns the next row id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String title;
    private String icon;
    private String banner;
    private String body;
    private String button;
    private String deepLink;
    private boolean showLabel;
    private String param;
    /**
     * The column is named isRead rather than read, so queries on this table must use that name.
     */
    @ColumnInfo(name = "isRead")
    private boolean read;
    private long time;

    @Ignore
    private List<String> excludeTopics;
    @Ignore
    private List<String> targetTopics;
    @Ignore
    private String notiTitle;
    @Ignore
    private String notiBody;
    @Ignore
    private String notiBanner;
    @Ignore
    private boolean forceClick;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Null when the push JSON had no such field or the Message was loaded from the table.
     */
    public List<String> getExcludeTopics() {
        return excludeTopics;
    }

    public List<String> getTargetTopics() {
        return targetTopics;
    }

    public String getNotiTitle() {
        return notiTitle;
    }

    public String getNotiBody() {
        return notiBody;
    }

    public String getNotiBanner() {
        return notiBanner;
    }

    public boolean isForceClick() {
        return forceClick;
    }
}
