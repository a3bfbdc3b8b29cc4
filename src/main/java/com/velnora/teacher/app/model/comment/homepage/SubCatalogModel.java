/*
 * Entity for one catalog sub-entry. It holds an id and a title, three course path variants
 * labelled low, medium and high, and a cover picture. It also holds two status values: an int try
 * flag and a boolean learned flag. Every field has a plain getter and setter, and no field is
 * checked or derived.
 */
package com.velnora.teacher.app.model.comment.homepage;

import com.wbteam.mayi.base.model.Entity;

public class SubCatalogModel extends Entity{

    private String id;
    private String title;
    private String courseLowPath;
    private String courseMediumPath;
    private String courseHighPath;
    private String coursePic;
    /**
     * Kept as an int, not a boolean; the shown code puts no limit on its values, so callers decide
     * which numbers count as set.
     */
    private int isTryLearn;
    private boolean isLearn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public int getIsTryLearn() {
        return isTryLearn;
    }

    public void setIsTryLearn(int isTryLearn) {
        this.isTryLearn = isTryLearn;
    }

    /**
     * Under bean naming this getter and setLearn form a property called learn, so tools that read
     * accessors see learn while tools that read fields see isLearn.
     */
    public boolean isLearn() {
        return isLearn;
    }

    public void setLearn(boolean isLearn) {
        this.isLearn = isLearn;
    }

}
