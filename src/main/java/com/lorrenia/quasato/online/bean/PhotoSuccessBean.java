package com.lorrenia.quasato.online.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A Gson-mapped record of photo ids for a room, with a cover flag. The varargs ids are appended in
 * order to a list that starts empty, so a call with no ids leaves it empty.
 */
public class PhotoSuccessBean {
    @SerializedName("room_id")
    public long roomId;
    @SerializedName("photo_ids")
    public List<Long> photos = new ArrayList<>();
    @SerializedName("is_cover")
    public boolean isCover;

    public PhotoSuccessBean(long roomid, boolean isCover, Long... photos) {
        this.roomId = roomid;
        this.isCover = isCover;
        this.photos.addAll(Arrays.asList(photos));
    }
}
