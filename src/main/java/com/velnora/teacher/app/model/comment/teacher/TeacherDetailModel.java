/*
 * Profile of one teacher: id, name, avatar, company, intro, video and fan counts as text, and a
 * follow flag. TeacherInfoEvent carries it by reference, so setting followed or fans on an
 * instance after the event was posted changes what every holder of that event sees.
 */
package com.velnora.teacher.app.model.comment.teacher;

import com.wbteam.mayi.base.model.Entity;

public class TeacherDetailModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String id;
    private String username;
    private String pic;
    private String company;
    private String intro;
    /**
     * The counts are Strings, so updating one needs a parse and a write back.
     */
    private String video; // 视频数
    private String fans; // 粉丝数
    /**
     * Starts at 0, so a profile without this field reads as not followed.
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

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }
}
