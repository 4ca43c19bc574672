/*
 * Fills a list slot with a static "no friends" row. The NoFriendsItem model holds no data; it only
 * marks where in the list the row goes, and binding changes nothing because the inflated layout is
 * fixed.
 */
package com.lorrenia.quasato.share.component.vocal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavarex.lego.e;
import com.lorrenia.quasato.R;

/**
 * 你还没有好友
 *
 **/
public class VocalNoFriendsComponent extends e {

    @Override
    public RecyclerView.ViewHolder f(ViewGroup parent) {
        return createViewHolder(parent);
    }

    /** The model this raw component binds, by which the adapter picks it for a row. */
    @Override
    public Class getModelClass() {
        return NoFriendsItem.class;
    }

    @Override
    public void f(RecyclerView.ViewHolder viewHolder, Object model) {
        bindEmpty((NoFriendsViewHolder) viewHolder, (NoFriendsItem) model);
    }


    /**
     * Keeps no view references, since nothing in the row is ever updated.
     */
    public static class NoFriendsViewHolder extends RecyclerView.ViewHolder {


        public NoFriendsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Empty marker. Any instance placed in the list makes this component draw that row.
     */
    public static class NoFriendsItem {

    }

    public VocalNoFriendsComponent() {
    }

    public NoFriendsViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vocal_share_no_friends, parent, false);
        return new NoFriendsViewHolder(itemView);
    }

    /**
     * Empty because the row layout shows fixed content and has nothing to fill from the model.
     */
    public void bindEmpty(NoFriendsViewHolder viewHolder, NoFriendsItem item) {

    }

}
