package com.lorrenia.livelib.bean;

/**
 * Body of the calls that add or remove an admin of a live room.
 */
public class LiveAdminRequest {

    public long room_id;
    public long uid;

    public LiveAdminRequest(long room_id, long uid) {
        this.room_id = room_id;
        this.uid = uid;
    }
}
