/*
 * Carries one entry of a contact list: id, picture, user name, company and a numeric type, each
 * stored as given through plain getters and setters.
 */
package com.velnora.teacher.app.model.personal;

import com.wbteam.mayi.base.model.Entity;

public class FriendModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * An int defaults to 0, so an entry whose type was never set reads as the first listed kind.
     */
    private int type; // 0学员 1老师 2名师
    private String pic;
    private String username;
    private String company;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
