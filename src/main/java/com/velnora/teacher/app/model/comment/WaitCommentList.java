/*
 * List response for entries waiting for comments that meets the ListEntity contract. getList and
 * getData return the same list, which starts empty rather than null. Passing null to setData makes
 * both getters return null.
 */
package com.velnora.teacher.app.model.comment;

import com.wbteam.mayi.base.model.Entity;
import com.wbteam.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class WaitCommentList extends Entity implements ListEntity<WaitCommentModel>{

    private static final long serialVersionUID = 1L;


    private List<WaitCommentModel> data = new ArrayList<WaitCommentModel>();

    @Override
    public List<WaitCommentModel> getList() {
        return data;
    }

    public List<WaitCommentModel> getData() {
        return data;
    }

    public void setData(List<WaitCommentModel> data) {
        this.data = data;
    }
}
