/*
 * The ButterKnife binding for ChorusPlayersBar. The constructor looks up each bound id under the
 * source view and writes the result into the bar's fields, and unbind clears them again. unbind
 * may run only once per instance.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.quasato.general.view.RippleBackground;

public class ChorusPlayersBar_ViewBinding implements Unbinder {
  private ChorusPlayersBar bar;

  public ChorusPlayersBar_ViewBinding(ChorusPlayersBar bar) {
    // Uses the bar itself as the root for the view lookups.
    this(bar, bar);
  }

  public ChorusPlayersBar_ViewBinding(ChorusPlayersBar bar, View source) {
    this.bar = bar;

    // findRequiredViewAsType throws an exception that names the field if the id is missing or the
    // view has another type.
    bar.playerAIv = Utils.findRequiredViewAsType(source, R.id.player_a_iv, "field 'playerAIv'", ImageView.class);
    bar.playerBIv = Utils.findRequiredViewAsType(source, R.id.player_b_iv, "field 'playerBIv'", ImageView.class);
    bar.playerABg = Utils.findRequiredViewAsType(source, R.id.play_a_bg, "field 'playerABg'", RippleBackground.class);
    bar.playerBBg = Utils.findRequiredViewAsType(source, R.id.play_b_bg, "field 'playerBBg'", RippleBackground.class);
  }

  @Override public void unbind() {
    ChorusPlayersBar bar = this.bar;
    // A second unbind throws, because the first call sets this.bar to null.
    if (bar == null) throw new IllegalStateException("Bindings already cleared.");
    this.bar = null;

    bar.playerAIv = null;
    bar.playerBIv = null;
    bar.playerABg = null;
    bar.playerBBg = null;
  }
}
