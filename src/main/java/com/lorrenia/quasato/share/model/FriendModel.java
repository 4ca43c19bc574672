package com.lorrenia.quasato.share.model;

import com.google.gson.annotations.SerializedName;

/**
 * A friend that a recording or song can be shared with: id, stage name and avatar. Two models of
 * the same id are the same friend (the share screens compare the cached friends with the list from
 * the server).
 */
public class FriendModel {
    @SerializedName("id")
    public String id;

    @SerializedName("stage_name")
    public String stageName;

    @SerializedName("profile_image")
    public String profileImage;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FriendModel)) {
            return false;
        }
        return id != null && id.equals(((FriendModel) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
