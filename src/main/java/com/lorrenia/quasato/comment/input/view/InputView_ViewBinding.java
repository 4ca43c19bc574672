/*
 * Binds InputView's edit text, send container, bottom space and avatar fields to their layout ids,
 * and clears all four on unbind. A binding object can be unbound only once; a second call throws.
 */
package com.lorrenia.quasato.comment.input.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.RichEditText;

public class InputView_ViewBinding implements Unbinder {
  private InputView target;

  public InputView_ViewBinding(InputView target) {
    // Looks the views up inside the target itself.
    this(target, target);
  }

  public InputView_ViewBinding(InputView target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws, and the fields
    // after it stay unset.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", RichEditText.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.fl_send_container, "field 'mContainer'", FrameLayout.class);
    target.mBottomSpace = Utils.findRequiredViewAsType(source, R.id.bottom_space, "field 'mBottomSpace'", Space.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", AvatarView.class);
  }

  @Override
  public void unbind() {
    InputView target = this.target;
    // Catches a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mContainer = null;
    target.mBottomSpace = null;
    target.avatar = null;
  }
}
