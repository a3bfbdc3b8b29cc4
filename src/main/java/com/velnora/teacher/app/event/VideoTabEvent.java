/*
 * Event carrying a tag and a tab index, shaped like the bottom-tab event; an index that is never
 * set stays 0.
 */
package com.velnora.teacher.app.event;

public class VideoTabEvent {

    private int tag;
    private int index; // 作品页Tab序号

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
