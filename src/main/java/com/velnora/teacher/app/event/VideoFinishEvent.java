package com.velnora.teacher.app.event;

/**
 * 同步记录
 * 
 */
public class VideoFinishEvent extends BaseEvent {

}
