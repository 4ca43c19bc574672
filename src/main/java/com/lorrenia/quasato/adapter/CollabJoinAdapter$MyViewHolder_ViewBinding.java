/*
 * Connects the seven fields of CollabJoinAdapter.MyViewHolder to views in the item_play_up_next
 * layout, and nulls them on unbind. Each lookup throws, naming the field, if its id is absent. Six
 * lookups are also type-checked, while sing stays a plain View.
 */
package com.lorrenia.quasato.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.view.PlayStatusBar;

public class CollabJoinAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private CollabJoinAdapter.MyViewHolder target;

    public CollabJoinAdapter$MyViewHolder_ViewBinding(CollabJoinAdapter.MyViewHolder target, View source) {
        this.target = target;
        target.image = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_image, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_name, "field 'title'", TextView.class);
        target.author = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_author, "field 'author'", TextView.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_detail, "field 'detail'", TextView.class);
        // sing is declared as View, so the untyped lookup accepts any view class for this id.
        target.sing = Utils.findRequiredView(source, R.id.item_play_up_next_sing, "field 'sing'");
        // musicWaveBarView must be the custom PlayStatusBar, or the type check throws.
        target.musicWaveBarView = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_music_wave, "field 'musicWaveBarView'", PlayStatusBar.class);
        target.btn = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_btn, "field 'btn'", TextView.class);
    }

    @Override
    public void unbind() {
        CollabJoinAdapter.MyViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.image = null;
            target.title = null;
            target.author = null;
            target.detail = null;
            target.sing = null;
            target.musicWaveBarView = null;
            target.btn = null;
        }
    }
}
