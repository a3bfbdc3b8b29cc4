/*
 * Records one recorded clip: its file path, its length and which camera made it. Fields start as
 * null, 0 and 0, so a clip whose camera was never set reads as the rear camera.
 */
package com.velnora.teacher.app.model;

import java.io.Serializable;

public class VideoModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String path;
    private long time; // 时长，毫秒
    private int cameraPosition; // 0后置 1前置

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(int cameraPosition) {
        this.cameraPosition = cameraPosition;
    }
}
