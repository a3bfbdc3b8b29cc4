/*
 * Event carrying a tag and a teacher's detail model; the setter keeps the reference, so later
 * changes to that model are visible to every receiver.
 */
package com.velnora.teacher.app.event;

import com.velnora.teacher.app.model.comment.teacher.TeacherDetailModel;

public class TeacherInfoEvent {

    private int tag;
    private TeacherDetailModel detailModel;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public TeacherDetailModel getDetailModel() {
        return detailModel;
    }

    public void setDetailModel(TeacherDetailModel detailModel) {
        this.detailModel = detailModel;
    }
}
