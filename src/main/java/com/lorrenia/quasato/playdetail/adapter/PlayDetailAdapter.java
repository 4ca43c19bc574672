/*
 * Adapter whose constructor hands one CommentViewBinder to the inherited method f.
 */
package com.lorrenia.quasato.playdetail.adapter;

public class PlayDetailAdapter extends com.quavarex.lego.d {

    public PlayDetailAdapter() {
        f(new CommentViewBinder());
    }

}
