/*
 * Describes one entry in the personal message list: its id, numeric type, text, read flag,
 * creation time, several related ids and the sender's user type. It may also carry a video bean
 * for a comment that did not pass; that field stays null unless it is set. MessageModelList holds
 * these objects as its entries.
 */
package com.velnora.teacher.app.model.personal.message;

import com.wbteam.mayi.base.model.Entity;
import com.velnora.teacher.app.db.model.VideoBean;

public class MessageModel extends Entity {

    private static final long serialVersionUID = 1L;
    private String id;
    /**
     * No type values are defined in this class; the code that reads the message decides what each
     * number means.
     */
    private int type;
    private String content;
    private int isRead; // 0未读
    /**
     * Kept as the raw string with an underscore in its name, unlike the other fields; no date
     * parsing happens here.
     */
    private String created_at;
    private String actionId;
    private String applyId;
    private String tempId;
    private int userType; // 2老师
    private VideoBean noPassCommentInfo; // 未通过的点评视频

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public VideoBean getNoPassCommentInfo() {
        return noPassCommentInfo;
    }

    public void setNoPassCommentInfo(VideoBean noPassCommentInfo) {
        this.noPassCommentInfo = noPassCommentInfo;
    }
}
