package com.bribetix.wstechapi.model;

/**
 * An event sent to a video module: its code and the arguments that code takes, by position.
 */
public class VideoModuleConfig {
    public final int eventType;
    public final Object[] objs;

    public VideoModuleConfig(int eventType, Object[] objs) {
        this.eventType = eventType;
        this.objs = objs;
    }
}
