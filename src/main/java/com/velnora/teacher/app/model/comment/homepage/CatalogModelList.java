/*
 * List response for catalog entries that meets the ListEntity contract. getList and getData return
 * the same list, which starts empty rather than null. Passing null to setData makes both getters
 * return null.
 */
package com.velnora.teacher.app.model.comment.homepage;

import com.wbteam.mayi.base.model.Entity;
import com.wbteam.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class CatalogModelList extends Entity implements ListEntity<CatalogModel>{

    private static final long serialVersionUID = 1L;


    private List<CatalogModel> data = new ArrayList<CatalogModel>();

    @Override
    public List<CatalogModel> getList() {
        return data;
    }

    public List<CatalogModel> getData() {
        return data;
    }

    public void setData(List<CatalogModel> data) {
        this.data = data;
    }
}
