/*
 * Wraps a list of StudentCommentModel as a ListEntity; getList and getData return the same list
 * object, so a change made through one is seen through the other.
 */
package com.velnora.teacher.app.model.comment.student;

import com.wbteam.mayi.base.model.Entity;
import com.wbteam.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class StudentCommentModelList extends Entity implements ListEntity<StudentCommentModel> {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty ArrayList, so getList returns an empty list until setData replaces it.
     */
    private List<StudentCommentModel> data = new ArrayList<>();

    @Override
    public List<StudentCommentModel> getList() {
        return data;
    }

    public List<StudentCommentModel> getData() {
        return data;
    }

    public void setData(List<StudentCommentModel> data) {
        this.data = data;
    }
}
