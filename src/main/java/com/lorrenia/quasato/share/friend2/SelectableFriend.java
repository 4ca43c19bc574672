/*
 * A FriendModel with a selected flag that a list row can show.
 */
package com.lorrenia.quasato.share.friend2;

import com.lorrenia.quasato.share.model.FriendModel;

public class SelectableFriend extends FriendModel {

    public boolean selected;

    public SelectableFriend() {
        super();
    }

    /**
     * Copies only id, stageName and profileImage from the given model. selected starts as false.
     */
    public SelectableFriend(FriendModel old) {
        this.id = old.id;
        this.stageName = old.stageName;
        this.profileImage = old.profileImage;
    }
}
