/*
 * One chapter: its title and its list of sections. section starts null rather than empty, so
 * callers must check it before iterating.
 */
package com.velnora.teacher.app.model.comment.homepage;

import com.wbteam.mayi.base.model.Entity;
import java.util.List;

public class CatalogModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String title; // 章标题
    private List<SubCatalogModel> section;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SubCatalogModel> getSection() {
        return section;
    }

    public void setSection(List<SubCatalogModel> section) {
        this.section = section;
    }
}
