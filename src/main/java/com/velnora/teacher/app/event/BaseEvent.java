package com.velnora.teacher.app.event;

public class BaseEvent {
}
