/*
 * Wraps a list of CoursesTopicsModel as a ListEntity, with getList and getData both returning the
 * same stored list.
 */
package com.velnora.teacher.app.model.courses;

import com.wbteam.mayi.base.model.Entity;
import com.wbteam.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class CoursesTopicsList extends Entity implements ListEntity<CoursesTopicsModel> {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Starts as an empty list, so getList returns an empty list before setData is called; setData
     * stores whatever it is passed.
     */
    private List<CoursesTopicsModel> data = new ArrayList<CoursesTopicsModel>();
    
    @Override
    public List<CoursesTopicsModel> getList() {
        return data;
    }
    
    public List<CoursesTopicsModel> getData() {
        return data;
    }
    
    public void setData(List<CoursesTopicsModel> data) {
        this.data = data;
    }
}
