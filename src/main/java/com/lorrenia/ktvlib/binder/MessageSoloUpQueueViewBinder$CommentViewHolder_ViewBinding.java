/*
 * Connects a CommentViewHolder of MessageSoloUpQueueViewBinder to its layout. The constructor
 * finds the avatar, the name text and the root view by id and stores them in the holder. unbind
 * clears all three fields and the held reference, and throws IllegalStateException when called a
 * second time.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;

public class MessageSoloUpQueueViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
   private MessageSoloUpQueueViewBinder.CommentViewHolder holder;

   public MessageSoloUpQueueViewBinder$CommentViewHolder_ViewBinding(MessageSoloUpQueueViewBinder.CommentViewHolder target, View source) {
      this.holder = target;
      // Each required lookup throws if its id is missing; the typed lookups also throw when the
      // view is of a different class.
      target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
      target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
      target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
   }

   public void unbind() {
      MessageSoloUpQueueViewBinder.CommentViewHolder target = this.holder;
      if(target != null) {
         this.holder = null;
         target.civAvatar = null;
         target.tvName = null;
         target.rootView = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
