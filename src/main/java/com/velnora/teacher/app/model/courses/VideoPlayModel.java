/*
 * Holds three playback path strings at low, medium and high levels plus a free flag, and is
 * Serializable with a fixed serialVersionUID; it has no logic beyond getters and setters.
 */
package com.velnora.teacher.app.model.courses;

import java.io.Serializable;

public class VideoPlayModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String courseLowPath;
    private String courseMediumPath;
    private String courseHighPath;
    /**
     * The accessors are getIsFree and setIsFree, not isFree, so the bean property name is isFree;
     * the flag is false until it is set.
     */
    private boolean isFree;//是否免费


    public String getCourseLowPath() {
        return courseLowPath;
    }

    public void setCourseLowPath(String courseLowPath) {
        this.courseLowPath = courseLowPath;
    }

    public String getCourseMediumPath() {
        return courseMediumPath;
    }

    public void setCourseMediumPath(String courseMediumPath) {
        this.courseMediumPath = courseMediumPath;
    }

    public String getCourseHighPath() {
        return courseHighPath;
    }

    public void setCourseHighPath(String courseHighPath) {
        this.courseHighPath = courseHighPath;
    }

    public boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(boolean isFree) {
        this.isFree = isFree;
    }
}
