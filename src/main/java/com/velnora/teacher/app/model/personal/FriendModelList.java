package com.velnora.teacher.app.model.personal;

import com.wbteam.mayi.base.model.Entity;
import com.wbteam.mayi.base.model.ListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one page of friends. The list begins empty instead of null.
 */
public class FriendModelList extends Entity implements ListEntity<FriendModel> {
    private static final long serialVersionUID = 1L;
    private List<FriendModel> data = new ArrayList<FriendModel>();

    @Override
    public List<FriendModel> getList() {
        // Returns the same list as getData, not a copy.
        return data;
    }

    public List<FriendModel> getData() {
        return data;
    }

    public void setData(List<FriendModel> data) {
        this.data = data;
    }
}
