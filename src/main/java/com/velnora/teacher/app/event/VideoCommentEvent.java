package com.velnora.teacher.app.event;

import com.velnora.teacher.app.model.home.course.VideoCommentModel;

/**
 * 课程评论实体类
 * 
 */
public class VideoCommentEvent {

	private int tag;
	private int pay_type;// 点击的是第几条评论
	private String tousername;
	private String parentID;

	private String commentId;
	private String toUserId;
	private VideoCommentModel commentModel;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public VideoCommentModel getCommentModel() {
		return commentModel;
	}

	public void setCommentModel(VideoCommentModel commentModel) {
		this.commentModel = commentModel;
	}

	public int getPay_type() {
		return pay_type;
	}

	public void setPay_type(int pay_type) {
		this.pay_type = pay_type;
	}

	public String getTousername() {
		return tousername;
	}

	public void setTousername(String tousername) {
		this.tousername = tousername;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

}
