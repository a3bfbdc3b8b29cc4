/*
 * Wraps a list of CoursesCommentModel as a ListEntity; getList and getData return one shared list
 * instance.
 */
package com.velnora.teacher.app.model.courses;

import com.wbteam.mayi.base.model.Entity;
import com.wbteam.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class CoursesCommentList extends Entity implements ListEntity<CoursesCommentModel> {

    private static final long serialVersionUID = 1L;
    
	/**
	 * Starts as an empty ArrayList, so getList returns an empty list until setData replaces it.
	 */
	private List<CoursesCommentModel> data = new ArrayList<CoursesCommentModel>();
	
	@Override
	public List<CoursesCommentModel> getList() {
		return data;
	}

	public List<CoursesCommentModel> getData() {
		return data;
	}

	public void setData(List<CoursesCommentModel> data) {
		this.data = data;
	}
}
