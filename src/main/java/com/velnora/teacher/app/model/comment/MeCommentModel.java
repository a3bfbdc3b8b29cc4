/*
 * One row of the finished-review list: the review id and title, the teacher and student names, and
 * when the review was asked for and when it was given. Both times are Strings as received, so any
 * parsing or ordering by time is up to the caller; every field starts null.
 */
package com.velnora.teacher.app.model.comment;

import com.wbteam.mayi.base.model.Entity;

public class MeCommentModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String commentId;
    private String commentTitle;
    /**
     * Spelled teachername here but teacherName in the pending-review model, so code that moves
     * data between the two must map this field by hand.
     */
    private String teachername;
    private String username;
    private String applyTime;
    private String commentTime;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentTitle() {
        return commentTitle;
    }

    public void setCommentTitle(String commentTitle) {
        this.commentTitle = commentTitle;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
}
