/*
 * Plain holder with public fields; the empty constructor leaves id at 0 and txt null.
 */
package com.velnora.teacher.app.model;

import java.io.Serializable;

/**
 * 搜索历史：id 存搜索类型，txt 存搜索内容
 */
public class SearchHistory implements Serializable {

    private static final long serialVersionUID = 1L;
    public int id;
    public String txt;

    public SearchHistory() {
    }

    public SearchHistory(int id, String txt) {
        this.id = id;
        this.txt = txt;
    }
}
