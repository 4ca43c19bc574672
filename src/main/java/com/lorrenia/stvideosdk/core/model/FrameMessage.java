package com.lorrenia.stvideosdk.core.model;

/**
 * A message for the GL threads: what selects the action (1001 init, 1003 camera frame, 1004
 * finish, 1005 decoded frame), arg1/arg2/obj carry its data, and texture is the filtered texture
 * that the render step hands on to the encoders.
 */
public class FrameMessage {
    public int what;
    public int arg1;
    public int arg2;
    public Object obj;
    public int texture = -1;

    public FrameMessage(int what) {
        this(what, 0, 0, null);
    }

    public FrameMessage(int what, Object obj) {
        this(what, 0, 0, obj);
    }

    public FrameMessage(int what, int arg1) {
        this(what, arg1, 0, null);
    }

    public FrameMessage(int what, int arg1, Object obj) {
        this(what, arg1, 0, obj);
    }

    public FrameMessage(int what, int arg1, int arg2, Object obj) {
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "FrameMessage{what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj + "}";
    }
}
