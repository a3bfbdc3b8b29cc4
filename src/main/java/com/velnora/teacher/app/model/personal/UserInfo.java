/*
 * Holds the signed-in user's profile: identity, phone number, sex, schooling, intro, region ids
 * and two counters kept as text. Fields are plain properties with no validation.
 * ChangePhoneFragment02 reads this object from AppContext, calls setPhone with the new number and
 * passes the same object back to AppContext.doLogin, so the stored profile is changed in place.
 */
package com.velnora.teacher.app.model.personal;

import com.wbteam.mayi.base.model.Entity;

public class UserInfo extends Entity {

    private static final long serialVersionUID = 1L;
    /**
     * ChangePhoneFragment02 sends this id as the user's key when it asks the server to change the
     * phone number.
     */
    private String id;
    private String username;
    private String realname;
    private String pic;
    private String phone;
    /**
     * An int defaults to 0, which is neither listed value, so an unset sex matches no label.
     */
    private int sex; // 1男 2女
    private String company;
    private String education;
    private String professional;
    private String intro;
    /**
     * Province and city are kept as id strings, not as names.
     */
    private String provinceId;
    private String cityId;
    private String yaoqingma; // 邀请码
    private String myFocus; // setText直接显示，须为String
    /**
     * Kept as a String like myFocus, so it can be shown without conversion.
     */
    private String myFriends;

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

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * ChangePhoneFragment02 sets this only after the server accepts the new number.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getYaoqingma() {
        return yaoqingma;
    }

    public void setYaoqingma(String yaoqingma) {
        this.yaoqingma = yaoqingma;
    }

    public String getMyFocus() {
        return myFocus;
    }

    public void setMyFocus(String myFocus) {
        this.myFocus = myFocus;
    }

    public String getMyFriends() {
        return myFriends;
    }

    public void setMyFriends(String myFriends) {
        this.myFriends = myFriends;
    }
}
