/*
 * One course in a topic list: id, title, picture, two name fields (realname and teachername),
 * price, study and purchase counts as text, and a flag for being taken down. Price reads 0 when
 * absent.
 */
package com.velnora.teacher.app.model.courses;

import com.wbteam.mayi.base.model.Entity;

public class CoursesTopicsModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String id;
    private String courseTitle;
    private String pic;
    private String realname;
    private String teachername;
    private int coursePrice;
    /**
     * Both counts are Strings, so sorting them as text puts "10" before "9".
     */
    private String courseStudyNum;
    private String courseBuyNum;
    /**
     * Defaults to false, so a course whose flag was never set reads as still listed.
     */
    private boolean isDown; // 是否下架

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public int getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(int coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getCourseStudyNum() {
        return courseStudyNum;
    }

    public void setCourseStudyNum(String courseStudyNum) {
        this.courseStudyNum = courseStudyNum;
    }

    public String getCourseBuyNum() {
        return courseBuyNum;
    }

    public void setCourseBuyNum(String courseBuyNum) {
        this.courseBuyNum = courseBuyNum;
    }

    /**
     * The accessor pair is getIsDown and setIsDown rather than the usual isDown form, so callers
     * must use these exact names.
     */
    public boolean getIsDown() {
        return isDown;
    }

    public void setIsDown(boolean isDown) {
        this.isDown = isDown;
    }
}
