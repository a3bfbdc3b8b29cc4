/*
 * One course in a teacher's list: id, title, picture, teacher name, price and study count.
 * coursePrice is an int, so it cannot hold a fractional amount, while studyNum stays as text as
 * received.
 */
package com.velnora.teacher.app.model.comment.teacher;

import com.wbteam.mayi.base.model.Entity;

public class TeacherCourseModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String id;
    private String courseTitle;
    private String pic;
    private String username;
    /**
     * A missing price reads as 0 and cannot be told apart from a price of 0.
     */
    private int coursePrice;
    private String studyNum;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(int coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getStudyNum() {
        return studyNum;
    }

    public void setStudyNum(String studyNum) {
        this.studyNum = studyNum;
    }
}
