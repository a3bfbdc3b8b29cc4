/*
 * Name and path of one downloadable file; both are plain Strings, with no check that the path
 * exists or is well formed.
 */
package com.velnora.teacher.app.model.comment.homepage;

import com.wbteam.mayi.base.model.Entity;

public class DownLoadDateModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String dataName;
    private String dataPath;

    public String getDataName() {
        return dataName;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }
}
