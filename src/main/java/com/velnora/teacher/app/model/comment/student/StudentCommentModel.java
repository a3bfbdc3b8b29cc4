/*
 * Holds one student record for a course as plain strings and one int, set and read only through
 * the getters and setters below. No method here changes, checks or derives a value. It extends
 * Entity and fixes serialVersionUID at 1, so the serialized form stays compatible while the field
 * list is unchanged.
 */
package com.velnora.teacher.app.model.comment.student;

import com.wbteam.mayi.base.model.Entity;

public class StudentCommentModel extends Entity {
    private static final long serialVersionUID = 1L;
    private String userName;//用户名
    private String teacherName; // 老师姓名
    /**
     * Both times are kept as raw strings, so any parsing or formatting of created_at and
     * lastCheckTime is left to the code that reads them.
     */
    private String created_at;//报名时间
    private String lastCheckTime;//批改时间;
    private String courseTitle;//课程标题
    /**
     * The price is an int while the discount and the course id are strings, so combining price and
     * discount needs the discount parsed first.
     */
    private int coursePrice;// 课程价格
    private String courseDiscount;// 课程折扣
    private String courseId;// 课程ID
    private String coursePlayView;// 课程播放模式
    /**
     * Every setter stores its argument as given, null included, with no checks.
     */
    private String pic;// 课程照片;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(String lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    public String getCourseDiscount() {
        return courseDiscount;
    }

    public void setCourseDiscount(String courseDiscount) {
        this.courseDiscount = courseDiscount;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
