/*
 * Wraps a list of SearchModel for the ListEntity interface; getList and getData return the same
 * list object, which starts empty rather than null.
 */
package com.velnora.teacher.app.model.courses;

import com.wbteam.mayi.base.model.Entity;
import com.wbteam.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchModelList extends Entity implements ListEntity<SearchModel> {

    private static final long serialVersionUID = 1L;
    private List<SearchModel> data = new ArrayList<SearchModel>();

    @Override
    public List<SearchModel> getList() {
        return data;
    }

    public List<SearchModel> getData() {
        return data;
    }

    public void setData(List<SearchModel> data) {
        this.data = data;
    }
}
