/*
 * Wraps a list of MessageModel so it fits the ListEntity interface; getList and getData return the
 * same list object.
 */
package com.velnora.teacher.app.model.personal.message;

import com.wbteam.mayi.base.model.Entity;
import com.wbteam.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageModelList extends Entity implements ListEntity<MessageModel> {

    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list, so getList returns null only if setData is given null.
     */
    private List<MessageModel> data = new ArrayList<MessageModel>();

    @Override
    public List<MessageModel> getList() {
        return data;
    }

    public List<MessageModel> getData() {
        return data;
    }

    public void setData(List<MessageModel> data) {
        this.data = data;
    }
}
