/*
 * One search hit: course id, title, the teacher's avatar and name, a price and a people count.
 * price is an int that reads 0 when missing, while countpeople stays as text as received.
 */
package com.velnora.teacher.app.model.courses;

import com.wbteam.mayi.base.model.Entity;

public class SearchModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String teacherPic;
    private String teacherName;
    private int price;
    /**
     * Kept as text, so a numeric comparison needs Integer.parseInt, which throws on null or
     * non-digit input.
     */
    private String countpeople;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeacherPic() {
        return teacherPic;
    }

    public void setTeacherPic(String teacherPic) {
        this.teacherPic = teacherPic;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCountpeople() {
        return countpeople;
    }

    public void setCountpeople(String countpeople) {
        this.countpeople = countpeople;
    }
}
