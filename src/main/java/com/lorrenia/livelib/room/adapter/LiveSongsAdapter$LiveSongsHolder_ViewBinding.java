/*
 * Binds the four view fields of a LiveSongsAdapter.LiveSongsHolder by looking up their ids in the
 * row view, and clears them again in unbind. The constructor must run before the holder's fields
 * are used, and unbind may run only once.
 */
package com.lorrenia.livelib.room.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.MusicWaveBar;
import com.lorrenia.livelib.R;

public class LiveSongsAdapter$LiveSongsHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled; set to null by unbind, which marks the bindings as cleared.
     */
    private LiveSongsAdapter.LiveSongsHolder target;

    public LiveSongsAdapter$LiveSongsHolder_ViewBinding(LiveSongsAdapter.LiveSongsHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType also casts the found view to the given class; the quoted field
        // name is used in the error raised when the id is missing.
        target.tvSongsTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongsTitle'", TextView.class);
        target.musicWaveBar = Utils.findRequiredViewAsType(source, R.id.iv_wavebar, "field 'musicWaveBar'", MusicWaveBar.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_song, "field 'ivDelete'", ImageView.class);
        target.rootView = Utils.findRequiredView(source, R.id.live_song_item_root, "field 'rootView'");
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        LiveSongsAdapter.LiveSongsHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a second unbind call hits the null check
        // above and throws.
        this.target = null;
        target.tvSongsTitle = null;
        target.musicWaveBar = null;
        target.ivDelete = null;
        target.rootView = null;
    }
}
