/*
 * Holds just a quality option's name, which is null until setName is called.
 */
package com.velnora.teacher.app.model;

public class VideoQuality {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
