/*
 * Holds one comment or correction entry tied to a course video. It stores the message text, the
 * author, an image, the three video paths and a creation time. It also keeps practice details and
 * four float counters for choices A to D. Getters and setters are its only methods and none checks
 * a value; the class neither extends Entity nor implements Serializable.
 */
package com.velnora.teacher.app.model.home.course;

public class VideoReciteModel {
    private String id;
    private String courseTitle;//课程名称
    private String message;// 评论或者批改内容
    private String username; //用户名
    /**
     * type is a plain int that is 0 until set; nothing here limits it to fixed values, so code
     * reading the object must tell a comment from a correction by its value.
     */
    private int type;  // 评论和批改标识
    private String pic; // 评论或者批改图片
    private String courseLowPath; // 课程路径
    private String courseMediumPath; // 中等路径
    private String courseHighPath; // 高等路径
    private String created_at; // 创建时间
    private String coursePic; // 课程照片;
    /**
     * The four counters are floats, so they can hold fractional values; each is 0.0 until set.
     */
    private float aNum;// 用户选择A的数量
    private float bNum;// 用户选择B的数量
    private float cNum;// 用户选择C的数量
    private float dNum;// 用户选择D的数量
    /**
     * learnTime and pianoGrade are free-form strings that nothing here parses or checks.
     */
    private String learnTime; //练习时间
    private String pianoGrade; //钢琴等级
    /**
     * userId and username are stored on their own; neither one is derived from the other.
     */
    private String userId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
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

    public String getCourseLowPath() {
        return courseLowPath;
    }

    public void setCourseLowPath(String courseLowPath) {
        this.courseLowPath = courseLowPath;
    }

    public String getCourseMediumPath() {
        return courseMediumPath;
    }

    public void setCourseMediumPath(String courseMediumPath) {
        this.courseMediumPath = courseMediumPath;
    }

    public String getCourseHighPath() {
        return courseHighPath;
    }

    public void setCourseHighPath(String courseHighPath) {
        this.courseHighPath = courseHighPath;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * The lower-case letter after get and set, as in getaNum, matches the one-letter-prefixed
     * field; renaming it to getANum would change the property name seen by code that resolves
     * accessors by name.
     */
    public float getaNum() {
        return aNum;
    }

    public void setaNum(float aNum) {
        this.aNum = aNum;
    }

    public float getbNum() {
        return bNum;
    }

    public void setbNum(float bNum) {
        this.bNum = bNum;
    }

    public float getcNum() {
        return cNum;
    }

    public void setcNum(float cNum) {
        this.cNum = cNum;
    }

    public float getdNum() {
        return dNum;
    }

    public void setdNum(float dNum) {
        this.dNum = dNum;
    }

    public String getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(String learnTime) {
        this.learnTime = learnTime;
    }

    public String getPianoGrade() {
        return pianoGrade;
    }

    public void setPianoGrade(String pianoGrade) {
        this.pianoGrade = pianoGrade;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
