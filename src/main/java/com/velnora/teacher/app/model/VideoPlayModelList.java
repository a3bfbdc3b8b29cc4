/*
 * Serializable wrapper that carries a list of video play entries as one object; the list is null
 * until setPlayModels stores the given reference.
 */
package com.velnora.teacher.app.model;

import com.velnora.teacher.app.model.courses.VideoPlayModel;
import java.io.Serializable;
import java.util.List;

public class VideoPlayModelList implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private List<VideoPlayModel> playModels;

    public List<VideoPlayModel> getPlayModels() {
        return playModels;
    }

    public void setPlayModels(List<VideoPlayModel> playModels) {
        this.playModels = playModels;
    }
    
}
