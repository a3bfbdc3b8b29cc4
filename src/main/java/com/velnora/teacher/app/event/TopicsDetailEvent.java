package com.velnora.teacher.app.event;

import com.velnora.teacher.app.model.courses.homepage.TopicsDetailModel;

/**
 * 我的专栏--评论详情实体类
 * 
 */
public class TopicsDetailEvent {

	private int tag;
	private int action_type;// 1 点赞评论，2 回复评论
	private String tousername;
	private String parentID;

	private TopicsDetailModel detailModel;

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

	public TopicsDetailModel getDetailModel() {
		return detailModel;
	}

	public void setDetailModel(TopicsDetailModel detailModel) {
		this.detailModel = detailModel;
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

}
