/*
 * Wraps a list of VideoBean for the ListEntity interface; getList and getData return the same list
 * object, so changes made through either are seen by both.
 */
package com.velnora.teacher.app.db.model;

import com.wbteam.mayi.base.model.Entity;
import com.wbteam.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class VideoBeanList extends Entity implements ListEntity<VideoBean> {

    private static final long serialVersionUID = 1L;
    private List<VideoBean> data = new ArrayList<VideoBean>();

    @Override
    public List<VideoBean> getList() {
        return data;
    }

    public List<VideoBean> getData() {
        return data;
    }

    public void setData(List<VideoBean> data) {
        this.data = data;
    }
}
