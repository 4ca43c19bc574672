/*
 * Fills LiveSingerSongListHolder.addLyt with the required tv_sing TextView after the superclass
 * bindings are made. unbind nulls that field before the superclass unbind and throws
 * IllegalStateException when called a second time.
 */
package com.lorrenia.quasato.live.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.adapter.JukeboxHolder_ViewBinding;

public class LiveSingerSongListHolder_ViewBinding extends JukeboxHolder_ViewBinding {
  private LiveSingerSongListHolder target;

  public LiveSingerSongListHolder_ViewBinding(LiveSingerSongListHolder target, View source) {
    super(target, source);

    this.target = target;

    target.addLyt = Utils.findRequiredViewAsType(source, R.id.tv_sing, "field 'addLyt'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying the target to a local lets the field be cleared first while addLyt can still be
    // reset through the copy.
    LiveSingerSongListHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addLyt = null;

    super.unbind();
  }
}
