/*
 * Connects InputAtListView's mTrvAtlist field to the view with id trv_view_inputatlist, and clears
 * it again on unbind. Each binding instance can be unbound only once; a second call throws.
 */
package com.lorrenia.quasato.comment.input.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class InputAtListView_ViewBinding implements Unbinder {
  private InputAtListView target;

  /**
   * Uses the target itself as the source, so the recycler must be a descendant of that view.
   */
  public InputAtListView_ViewBinding(InputAtListView target) {
    this(target, target);
  }

  public InputAtListView_ViewBinding(InputAtListView target, View source) {
    this.target = target;

    target.mTrvAtlist = Utils.findRequiredViewAsType(source, R.id.trv_view_inputatlist, "field 'mTrvAtlist'", TypeRecyclerView.class);
  }

  @Override
  public void unbind() {
    InputAtListView target = this.target;
    // Because target is nulled right after this check, a repeated unbind fails here instead of
    // clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTrvAtlist = null;
  }
}
