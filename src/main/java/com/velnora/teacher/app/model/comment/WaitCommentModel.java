/*
 * One row of the pending-review list: the request and message ids, the title, the teacher and
 * student names, the request time and a state code. The ids and the time are Strings passed
 * through as received.
 */
package com.velnora.teacher.app.model.comment;

import com.wbteam.mayi.base.model.Entity;

public class WaitCommentModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String applyId;
    private String messageId;
    private String applyTitle;
    private String teacherName;
    private String userName;
    private String applyTime;
    /**
     * An int that starts at 0, so a row whose state was never set reads as not passed rather than
     * as awaiting review.
     */
    private int commentState; // 0未通过 1审核中 2待点评

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getApplyTitle() {
        return applyTitle;
    }

    public void setApplyTitle(String applyTitle) {
        this.applyTitle = applyTitle;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public int getCommentState() {
        return commentState;
    }

    public void setCommentState(int commentState) {
        this.commentState = commentState;
    }
}
