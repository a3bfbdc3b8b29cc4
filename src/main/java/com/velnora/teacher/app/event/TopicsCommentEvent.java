package com.velnora.teacher.app.event;

/**
 * 我的专栏--评论详情实体类
 * 
 */
public class TopicsCommentEvent {

	private int tag;
	private int action_type;// 1 点赞评论，2 回复评论
	private String tousername;
	private String parentID;
	private String comment_id;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getAction_type() {
		return action_type;
	}

	public void setAction_type(int action_type) {
		this.action_type = action_type;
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

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

}
