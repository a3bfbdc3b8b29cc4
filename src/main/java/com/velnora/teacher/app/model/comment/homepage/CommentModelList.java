/*
 * Wraps a list of CommentModel for the ListEntity interface; data starts as an empty list, and
 * getList and getData return that same object.
 */
package com.velnora.teacher.app.model.comment.homepage;

import com.wbteam.mayi.base.model.Entity;
import com.wbteam.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class CommentModelList extends Entity implements ListEntity<CommentModel> {

    private static final long serialVersionUID = 1L;
    private List<CommentModel> data = new ArrayList<CommentModel>();

    @Override
    public List<CommentModel> getList() {
        return data;
    }

    public List<CommentModel> getData() {
        return data;
    }

    public void setData(List<CommentModel> data) {
        this.data = data;
    }
}
