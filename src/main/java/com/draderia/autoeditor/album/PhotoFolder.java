/*
 * Holds one album's summary: bucket id, display name, image count, a cover image path with its
 * parent directory, and a modification time that the album list compares to detect changes.
 */
package com.draderia.autoeditor.album;

public class PhotoFolder {
    protected int count;
    protected String name;
    private String path;
    private String parentPath;
    /**
     * Set from a file's lastModified and refreshed by AlbumListFragment.reloadData.
     */
    private long lastModified;
    private String bucketId;

    public String getBucketId() {
        return bucketId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public int getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getPath() {
        return path;
    }
}
