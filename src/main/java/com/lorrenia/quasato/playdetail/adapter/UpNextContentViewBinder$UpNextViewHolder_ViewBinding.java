/*
 * Butterknife binding for the Up Next content row. The constructor finds eleven views in the item
 * view and stores them in UpNextViewHolder's fields, and unbind sets the same eleven fields back
 * to null. The binding keeps the holder only until unbind, and a second unbind throws
 * IllegalStateException.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.view.PlayStatusBar;

public class UpNextContentViewBinder$UpNextViewHolder_ViewBinding implements Unbinder {
    private UpNextContentViewBinder.UpNextViewHolder target;

    public UpNextContentViewBinder$UpNextViewHolder_ViewBinding(UpNextContentViewBinder.UpNextViewHolder target, View source) {
        this.target = target;

        // Typed lookups check both that the id exists and that the view is of the given class.
        // Otherwise they throw, naming the quoted field.
        target.image = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_image, "field 'image'", ImageView.class);
        target.ivPlayVideoType = Utils.findRequiredViewAsType(source, R.id.iv_play_video_type, "field 'ivPlayVideoType'", ImageView.class);
        target.ivPlayCover = Utils.findRequiredViewAsType(source, R.id.iv_play_cover, "field 'ivPlayCover'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_name, "field 'title'", TextView.class);
        target.author = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_author, "field 'author'", TextView.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_detail, "field 'detail'", TextView.class);
        target.detailGrade = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_detail_grade, "field 'detailGrade'", TextView.class);
        // sing and line are plain View lookups with no type check, so any view class with these
        // ids is accepted.
        target.sing = Utils.findRequiredView(source, R.id.item_play_up_next_sing, "field 'sing'");
        target.line = Utils.findRequiredView(source, R.id.item_play_line, "field 'line'");
        target.musicWaveBarView = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_music_wave, "field 'musicWaveBarView'", PlayStatusBar.class);
        target.btn = Utils.findRequiredViewAsType(source, R.id.item_play_up_next_btn, "field 'btn'", TextView.class);
    }

    @Override
    public void unbind() {
        UpNextContentViewBinder.UpNextViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind fail at once instead of nulling the fields
        // a second time.
        this.target = null;

        target.image = null;
        target.ivPlayVideoType = null;
        target.ivPlayCover = null;
        target.title = null;
        target.author = null;
        target.detail = null;
        target.detailGrade = null;
        target.sing = null;
        target.line = null;
        target.musicWaveBarView = null;
        target.btn = null;
    }
}
