/*
 * Connects a CommentViewHolder of MessageRedPacketViewBinder to its layout. The constructor finds
 * the message text view and the root view by id and stores them in the holder. unbind clears them
 * and the held reference, and throws IllegalStateException if called again.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class MessageRedPacketViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
   private MessageRedPacketViewBinder.CommentViewHolder holder;

   public MessageRedPacketViewBinder$CommentViewHolder_ViewBinding(MessageRedPacketViewBinder.CommentViewHolder target, View source) {
      this.holder = target;
      // A missing id or a view that is not a TextView makes this lookup throw, naming tvRpMsg in
      // the message.
      target.tvRpMsg = Utils.findRequiredViewAsType(source, R.id.party_rp_msg, "field 'tvRpMsg'", TextView.class);
      target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
   }

   public void unbind() {
      MessageRedPacketViewBinder.CommentViewHolder target = this.holder;
      if(target != null) {
         this.holder = null;
         target.tvRpMsg = null;
         target.rootView = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
