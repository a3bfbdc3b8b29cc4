package com.velnora.teacher.app.event;

import com.velnora.teacher.app.model.home.course.VideoCommentModel;
import com.velnora.teacher.app.model.home.course.VideoReciteModel;

/**
 * 课程评论实体类
 * 
 */
public class VideoReciteEvent {

	private int tag;
	private int action_type;// 1 点赞评论，2 回复评论
	private String tousername;
	private String parentID;

	private String commentId;
	private String toUserId;
	private VideoReciteModel reciteModel;
	private VideoCommentModel commentModel;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public VideoReciteModel getReciteModel() {
		return reciteModel;
	}

	public void setReciteModel(VideoReciteModel reciteModel) {
		this.reciteModel = reciteModel;
	}

	public VideoCommentModel getCommentModel() {
		return commentModel;
	}

	public void setCommentModel(VideoCommentModel commentModel) {
		this.commentModel = commentModel;
	}

	public int getAction_type() {
		return action_type;
	}

	public void setAction_type(int action_type) {
		this.action_type = action_type;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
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

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

}
