/*
 * Holds the detail shown for a topic course: the teacher's id, name and company, the course's
 * intro, notice and picture, a separate picture field, and the collected flag. Each field is a
 * plain property with a getter and setter and no checks, so any value, including null, is stored
 * as given.
 */
package com.velnora.teacher.app.model.courses.homepage;

import com.wbteam.mayi.base.model.Entity;

public class TopicsDetailModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String pic;
    private String teacherId;
    private String teacherName;
    private String company;
    private String courseIntro;
    private String courseNotice;
    private String coursePic;
    /**
     * A boolean defaults to false, so an instance whose flag was never set reads as not collected;
     * its accessors are named getIsCollection and setIsCollection, not isCollection.
     */
    private boolean isCollection; // 是否收藏

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCourseIntro() {
        return courseIntro;
    }

    public void setCourseIntro(String courseIntro) {
        this.courseIntro = courseIntro;
    }

    public String getCourseNotice() {
        return courseNotice;
    }

    public void setCourseNotice(String courseNotice) {
        this.courseNotice = courseNotice;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public boolean getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(boolean isCollection) {
        this.isCollection = isCollection;
    }
}
