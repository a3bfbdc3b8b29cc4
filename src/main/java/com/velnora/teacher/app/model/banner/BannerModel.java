/*
 * Describes one banner: the image path, a type code that chooses the target screen, the target's
 * id in url, and a title. The accessors return raw values; mapping the type to a screen is left to
 * the caller.
 */
package com.velnora.teacher.app.model.banner;

import java.io.Serializable;

public class BannerModel implements Serializable {

    private static final long serialVersionUID = 1L;
    private String path; // 图片路径
    private int type; // 2老师主页 3专栏 4点评课程
    private String url; // 目标ID
    private String title;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
