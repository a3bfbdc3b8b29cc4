/*
 * One comment: the author's id, avatar, username and realname, the names of the user it answers,
 * the like count, the text and the creation time. A username and a realname are kept for both the
 * author and the target, and nothing here falls back from one to the other when one is null.
 */
package com.velnora.teacher.app.model.comment.homepage;

import com.wbteam.mayi.base.model.Entity;

public class CommentModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String id;
    private String pic;
    private String username;
    private String realname;
    private String toRealname;
    private String toUserName;
    private String fromUserId;
    /**
     * To change the count locally it must be parsed, adjusted and written back as text;
     * Integer.parseInt throws on null or non-numeric values.
     */
    private String likeNum; // setText直接显示，须为String
    private String commentContent;
    /**
     * The underscore in the name carries into getCreated_at and setCreated_at, and the time stays
     * as text.
     */
    private String created_at;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getToRealname() {
        return toRealname;
    }

    public void setToRealname(String toRealname) {
        this.toRealname = toRealname;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
