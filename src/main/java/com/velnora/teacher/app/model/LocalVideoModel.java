/*
 * Describes one video file on the device: id, display name, path, pixel size and length. Id, width
 * and height have setters only, so they can be filled in but not read back through this class's
 * methods.
 */
package com.velnora.teacher.app.model;

import java.io.Serializable;

public class LocalVideoModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private long _id;
    private String name;
    private String path;
    private int width;
    private int height;
    private long duration; // 毫秒

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
