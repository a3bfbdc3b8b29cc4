/*
 * List response for comment entries that meets the ListEntity contract. getList and getData return
 * the same list, which starts empty rather than null. setData replaces it, and passing null makes
 * both getters return null.
 */
package com.velnora.teacher.app.model.comment;

import com.wbteam.mayi.base.model.Entity;
import com.wbteam.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class MeCommentList extends Entity implements ListEntity<MeCommentModel>{

    private static final long serialVersionUID = 1L;


    private List<MeCommentModel> data = new ArrayList<MeCommentModel>();

    @Override
    public List<MeCommentModel> getList() {
        return data;
    }

    public List<MeCommentModel> getData() {
        return data;
    }

    public void setData(List<MeCommentModel> data) {
        this.data = data;
    }
}
