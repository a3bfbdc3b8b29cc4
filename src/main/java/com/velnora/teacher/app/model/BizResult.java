/*
 * Holds one server reply: a success flag, a message and the payload as unparsed text. Being
 * Serializable, it can be passed to the object put of SimpleCache.
 */
package com.velnora.teacher.app.model;

import java.io.Serializable;

public class BizResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private boolean state;
    private String message;
    private String data; // JSON文本，无数据时为"false"

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
