/*
 * One course entry: id, picture, teacher name, title, price and play count. Price is an int that
 * reads 0 when absent, so a free course and a missing price look alike.
 */
package com.velnora.teacher.app.model.courses;

import com.wbteam.mayi.base.model.Entity;

public class CoursesCommentModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String id;
    private String pic;
    private String teachername;
    private String courseTitle;
    private int coursePrice;
    /**
     * Unlike coursePrice this is a String, so any numeric use requires parsing it first.
     */
    private String coursePlayView;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public int getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(int coursePrice) {
        this.coursePrice = coursePrice;
    }

    public String getCoursePlayView() {
        return coursePlayView;
    }

    public void setCoursePlayView(String coursePlayView) {
        this.coursePlayView = coursePlayView;
    }
}
