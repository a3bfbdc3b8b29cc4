/*
 * Maps one row of the video_record table through xUtils annotations, holding a course's details
 * together with the upload status of a video for it. QinshengDB saves, looks up, updates and
 * deletes these objects, filtering on the state, userId and teacher_id columns and sorting on
 * create_time. The fields fall into a course block and a video block. The rest of the class is
 * getters and setters that store whatever they are given, null included, without checks.
 */
package com.velnora.teacher.app.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.wbteam.mayi.base.model.Entity;

/**
 * @Description 视屏上传
 *
 */
@Table(name = "video_record")
public class VideoBean extends Entity {
	/**
	 * Fixed serialization version for this class.
	 */
	private static final long serialVersionUID = 1L;

	/************************************************************/
	/***************************课程表*****************************/
	@Id(column = "id")
	private int id;
	/*学生id*/
	@Column(column = "userId")
	private String userId;
	/*课程名称*/
	@Column(column = "courseTitle")
	private String courseTitle;
	/*课程id*/
	@Column(column = "messageId")
	private String messageId;
	/*课程视屏id*/
	@Column(column = "video_message")
	private String video_message;
	/*老师id*/
	@Column(column = "teacher_id")
	private String teacherId;
	/*老师名字*/
	@Column(column = "teacher_name")
	private String teacher_name;
	/*老师头像*/
	@Column(column = "teacher_pic")
	private String teacher_pic;
	/*课程图片*/
	private String coursePic;
	/*老师所属机构*/
	@Column(column = "teacher_company")
	private String teacher_company;
	/*视屏模式*/
	@Column(column = "video_model")
	private String video_model;
	/*订单编号*/
	@Column(column = "order_sn")
	private String orderSn;
	/*适用：1人*/
	@Column(column = "suitlevel")
	private String suitlevel;
	/*适用：初中*/
	@Column(column = "gradelevel")
	private String gradelevel;
	/*多媒体评分*/
	@Column(column = "score")
	private String score;

	private String courseLowPath;
	private String courseMediumPath;
	private String courseHighPath;

	/************************************************************/
	/**************************视屏表******************************/
	/*视屏上传路径*/
	@Column(column = "video_path")
	private String video_path;
	/*上传状态*/
	@Column(column = "state")
	private int state;
	/*视屏尺寸*/
	@Column(column = "video_size")
	private long video_size;
	/*视屏进度*/
	@Column(column = "video_progress")
	private int video_progress;
	/*学生id*/
	@Column(column = "student_id")
	private String student_id;
	/**
	 * The sort key for both list queries in QinshengDB, which return rows in descending order of
	 * this value.
	 */
	@Column(column = "create_time")
	private long create_time;

	private String message;
	private String applyId;
	/*提单时间*/
	@Column(column = "created_at")
	private String created_at;
	private String updated_at;

	/**
	 * The value of the id column, which findVideoBean uses to look up a single row.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Stored as a String, while loadVideoBean compares the userId column against an int
	 * operator_id.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getVideo_message() {
		return video_message;
	}

	public void setVideo_message(String video_message) {
		this.video_message = video_message;
	}

	/**
	 * Maps to the teacher_id column, which loadAllVideoBean filters on instead of userId.
	 */
	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getTeacher_pic() {
		return teacher_pic;
	}

	public void setTeacher_pic(String teacher_pic) {
		this.teacher_pic = teacher_pic;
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

	public String getCoursePic() {
		return coursePic;
	}

	public void setCoursePic(String coursePic) {
		this.coursePic = coursePic;
	}

	public String getTeacher_company() {
		return teacher_company;
	}

	public void setTeacher_company(String teacher_company) {
		this.teacher_company = teacher_company;
	}

	public String getVideo_model() {
		return video_model;
	}

	public void setVideo_model(String video_model) {
		this.video_model = video_model;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getSuitlevel() {
		return suitlevel;
	}

	public void setSuitlevel(String suitlevel) {
		this.suitlevel = suitlevel;
	}

	public String getGradelevel() {
		return gradelevel;
	}

	public void setGradelevel(String gradelevel) {
		this.gradelevel = gradelevel;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getVideo_path() {
		return video_path;
	}

	public void setVideo_path(String video_path) {
		this.video_path = video_path;
	}

	/**
	 * The queries compare state in two ways: loadVideoBean needs an exact match, and
	 * loadAllVideoBean needs a value above the given state.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Changing state in memory has no effect on the stored row until QinshengDB.updateVideoBean is
	 * called with this object.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public long getVideo_size() {
		return video_size;
	}

	/**
	 * video_size is a long, so values beyond Integer.MAX_VALUE fit. video_progress below is an int
	 * and has no range check.
	 */
	public void setVideo_size(long video_size) {
		this.video_size = video_size;
	}

	public int getVideo_progress() {
		return video_progress;
	}

	public void setVideo_progress(int video_progress) {
		this.video_progress = video_progress;
	}

	public long getCreate_time() {
		return create_time;
	}

	/**
	 * Rows with equal create_time values have no defined order between them in the list queries.
	 */
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	/**
	 * created_at is a String column kept separately from the numeric create_time; only create_time
	 * is used for sorting.
	 */
	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	/**
	 * applyId, like message and updated_at, is set and read only through these accessors in the
	 * code shown.
	 */
	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}
}
