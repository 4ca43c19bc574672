/*
 * Connects the four view fields of a song-list row holder to the views in its layout by resource
 * id, and clears them on unbind. Utils.findRequiredViewAsType fails if a view with that id is
 * missing or has the wrong type.
 */
package com.lorrenia.ktvlib.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.MusicWaveBar;
import com.lorrenia.ktvlib.R;

public class MultiVoiceSongsAdapter$LiveSongsHolder_ViewBinding implements Unbinder {
   private MultiVoiceSongsAdapter.LiveSongsHolder target;

   public MultiVoiceSongsAdapter$LiveSongsHolder_ViewBinding(MultiVoiceSongsAdapter.LiveSongsHolder target, View source) {
      this.target = target;
      target.tvSongsTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongsTitle'", TextView.class);
      target.musicWaveBar = Utils.findRequiredViewAsType(source, R.id.iv_wavebar, "field 'musicWaveBar'", MusicWaveBar.class);
      target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete_song, "field 'ivDelete'", ImageView.class);
      target.rootView = Utils.findRequiredView(source, R.id.live_song_item_root, "field 'rootView'");
   }

   @Override
   public void unbind() {
      // The holder is kept in a local so that the field can be set to null first and the views
      // cleared afterwards; a second unbind finds null and throws, so each binding may be released
      // only once.
      MultiVoiceSongsAdapter.LiveSongsHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.tvSongsTitle = null;
         target.musicWaveBar = null;
         target.ivDelete = null;
         target.rootView = null;
      }
   }
}
