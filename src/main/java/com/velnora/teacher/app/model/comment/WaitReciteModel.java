/*
 * Carries one request in full: who sent it (user id, name, avatar, student type), the order
 * number, title, time and message, a course picture, the study length split into year and month, a
 * grade, and three text fields named high, medium and low. Every field except type is a String
 * passed through as received, and each starts null.
 */
package com.velnora.teacher.app.model.comment;

import com.wbteam.mayi.base.model.Entity;

public class WaitReciteModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String teacherId;
    private String userId;
    /**
     * Kept as a String, so leading zeros or letters in the order number survive unchanged.
     */
    private String orderSn;
    private String username;
    /**
     * Starts at 0, so a request whose type was never set reads as coming from an ordinary student.
     */
    private int type; // 0普通学员 其他教师学员
    private String pic;
    private String applyTitle;
    private String applyTime;
    private String message;
    private String coursePic;
    /**
     * Year and month arrive as separate Strings; the caller has to combine them if one length is
     * needed.
     */
    private String learnYear;
    private String learnMonth;
    private String pianoGrade;
    /**
     * high, medium and low are three independent Strings; nothing here checks their values or
     * relates them to each other.
     */
    private String high;
    private String medium;
    private String low;

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getApplyTitle() {
        return applyTitle;
    }

    public void setApplyTitle(String applyTitle) {
        this.applyTitle = applyTitle;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }

    public String getLearnYear() {
        return learnYear;
    }

    public void setLearnYear(String learnYear) {
        this.learnYear = learnYear;
    }

    public String getLearnMonth() {
        return learnMonth;
    }

    public void setLearnMonth(String learnMonth) {
        this.learnMonth = learnMonth;
    }

    public String getPianoGrade() {
        return pianoGrade;
    }

    public void setPianoGrade(String pianoGrade) {
        this.pianoGrade = pianoGrade;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }
}
