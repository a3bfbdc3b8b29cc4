/*
 * Carries one course's display data: price and discount, three video paths, pictures, teacher
 * details and status flags. Getters and setters are its only methods, and none of them checks a
 * value. It extends no base class and implements no interface, so unlike the Entity-based models
 * it is not Serializable.
 */
package com.velnora.teacher.app.model.home.course;

public class VideoCommentModel {
	private String id;
	/**
	 * Price and discount are strings here, while StudentCommentModel keeps the price as an int, so
	 * moving a price between the two needs a parse or a format step.
	 */
	private String coursePrice; // 课程价格
	private String courseDiscount; // 课程折扣
	private String courseHighPath;
	private String courseLowPath;
	private String courseMediumPath; // 中等路径
	/**
	 * pic and coursePic are separate fields with separate accessors; setting one leaves the other
	 * unchanged.
	 */
	private String pic; // 课程图片
	private String company; // 老师单位
	private String intro; // 课程描述
	private String coursePic; // 课程图片
	private String teacherId;// 老师ID
	/**
	 * courseIsDel is a string, not a boolean, so callers compare its text; no value is checked
	 * here.
	 */
	private String courseIsDel;
	/**
	 * The lower-case n gives the accessors getTeachername and setTeachername, unlike teacherName
	 * in StudentCommentModel.
	 */
	private String teachername;
	/**
	 * Both ints are 0 until set, and the setters accept any value with no range check.
	 */
	private int courseStatus;//课程状态
	private int state;//展示状态
	/**
	 * false until set; its accessors are getIsCollection and setIsCollection, so the bean property
	 * name is isCollection.
	 */
	private boolean isCollection;//课程是否收藏

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCourseIsDel() {
		return courseIsDel;
	}

	public void setCourseIsDel(String courseIsDel) {
		this.courseIsDel = courseIsDel;
	}

	public String getCoursePrice() {
		return coursePrice;
	}

	public void setCoursePrice(String coursePrice) {
		this.coursePrice = coursePrice;
	}

	public String getCourseHighPath() {
		return courseHighPath;
	}

	public void setCourseHighPath(String courseHighPath) {
		this.courseHighPath = courseHighPath;
	}

	public String getCourseLowPath() {
		return courseLowPath;
	}

	public void setCourseLowPath(String courseLowPath) {
		this.courseLowPath = courseLowPath;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getCourseStatus() {
		return courseStatus;
	}

	public void setCourseStatus(int courseStatus) {
		this.courseStatus = courseStatus;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCourseDiscount() {
		return courseDiscount;
	}

	public void setCourseDiscount(String courseDiscount) {
		this.courseDiscount = courseDiscount;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCourseMediumPath() {
		return courseMediumPath;
	}

	public void setCourseMediumPath(String courseMediumPath) {
		this.courseMediumPath = courseMediumPath;
	}

	public String getTeachername() {
		return teachername;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public boolean getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}


	public String getCoursePic() {
		return coursePic;
	}

	public void setCoursePic(String coursePic) {
		this.coursePic = coursePic;
	}
}
