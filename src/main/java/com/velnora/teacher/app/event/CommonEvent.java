/*
 * Generic event: an int tag tells receivers which case it is, with an optional text and an untyped
 * object that the receiver must cast before use.
 */
package com.velnora.teacher.app.event;

public class CommonEvent {

    private int tag;
    private String message;
    private Object obj;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
