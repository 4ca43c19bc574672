/*
 * Binds mRoot and the image grid after the parent binding fills the avatar and content views.
 * unbind refuses a second call and clears both fields before the parent's views.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageImageGridLayout;

public class MessageMultiImageHolder_ViewBinding extends MessageEmptyHolder_ViewBinding {
  private MessageMultiImageHolder target;

  public MessageMultiImageHolder_ViewBinding(MessageMultiImageHolder target, View source) {
    super(target, source);
    this.target = target;

    // Both views are set before the holder's constructor body measures mRoot, because binding
    // already runs in the base holder's constructor.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RelativeLayout.class);
    target.mImageGridLayout = Utils.findRequiredViewAsType(source, R.id.gl_container, "field 'mImageGridLayout'", MessageImageGridLayout.class);
  }

  @Override
  public void unbind() {
    MessageMultiImageHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mImageGridLayout = null;

    super.unbind();
  }
}
