/*
 * Profile of one student: id, name, avatar, a type code, focus and friends kept as text, and a
 * follow flag.
 */
package com.velnora.teacher.app.model.comment.student;

import com.wbteam.mayi.base.model.Entity;

public class StudentInfoModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String id;
    private String username;
    private String pic;
    /**
     * Starts at 0, so a type that was never set reads as an ordinary student.
     */
    private int type; // 0普通学员 其他教师学员
    /**
     * Kept as Strings, so any arithmetic on these values needs parsing first.
     */
    private String focus;
    private String friends;
    /**
     * Also starts at 0, so a profile without this field reads as not followed.
     */
    private int followed; // 0未关注

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public String getFriends() {
        return friends;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }
}
