/*
 * Connects a PlayControlComponent.ViewHolder to the views of its inflated row. It finds five views
 * by id and casts them into the holder's fields. It then attaches click listeners to the
 * play-status, play-next and root views, and these call the holder's handlers. unbind undoes this
 * exactly once by clearing the fields and listeners.
 */
package com.lorrenia.quasato.locker.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class PlayControlComponent$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as cleared.
   */
  private PlayControlComponent.ViewHolder target;

  private View playStatusView;

  private View playNextView;

  private View rootView;

  public PlayControlComponent$ViewHolder_ViewBinding(PlayControlComponent.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws, with the quoted description naming the field.
    target.cover = Utils.findRequiredViewAsType(source, R.id.locker_play_control_cover, "field 'cover'", ImageView.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
    target.singerName = Utils.findRequiredViewAsType(source, R.id.singer_name, "field 'singerName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_status, "field 'playStatus' and method 'onPlayStatusClicked'");
    target.playStatus = Utils.castView(view, R.id.play_status, "field 'playStatus'", ImageView.class);
    // The raw view is kept so that unbind can remove its listener after the holder's field has
    // been nulled.
    playStatusView = view;
    // The debouncing listener drops repeat clicks that arrive before the current click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayStatusClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_next, "field 'playNext' and method 'onClickPlayNext'");
    target.playNext = Utils.castView(view, R.id.play_next, "field 'playNext'", ImageView.class);
    playNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayNext();
      }
    });
    // The root view has no field in the holder, so only its listener is wired, and rootView keeps
    // it for unbind.
    view = Utils.findRequiredView(source, R.id.root, "method 'onClickItem'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem();
      }
    });
  }

  @Override
  public void unbind() {
    PlayControlComponent.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind throws instead of failing on views that are
    // already cleared.
    this.target = null;

    target.cover = null;
    target.songName = null;
    target.singerName = null;
    target.playStatus = null;
    target.playNext = null;

    playStatusView.setOnClickListener(null);
    playStatusView = null;
    playNextView.setOnClickListener(null);
    playNextView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
