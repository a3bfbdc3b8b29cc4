/*
 * Wraps a list of TeacherCourseModel as a ListEntity; getList and getData hand back the same list
 * instance.
 */
package com.velnora.teacher.app.model.comment.teacher;

import com.wbteam.mayi.base.model.Entity;
import com.wbteam.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseModelList extends Entity implements ListEntity<TeacherCourseModel> {
    private static final long serialVersionUID = 1L;
    /**
     * Begins empty rather than null, so callers can iterate before setData is called; setData may
     * still store null.
     */
    private List<TeacherCourseModel> data = new ArrayList<TeacherCourseModel>();

    @Override
    public List<TeacherCourseModel> getList() {
        return data;
    }

    public List<TeacherCourseModel> getData() {
        return data;
    }

    public void setData(List<TeacherCourseModel> data) {
        this.data = data;
    }
}
