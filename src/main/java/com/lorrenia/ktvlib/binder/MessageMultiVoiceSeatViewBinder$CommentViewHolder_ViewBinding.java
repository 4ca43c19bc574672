/*
 * Connects a CommentViewHolder of MessageMultiVoiceSeatViewBinder to its layout. The constructor
 * finds the name text view and the root view by id and stores them in the holder. unbind clears
 * both fields and the held reference, so calling it a second time throws IllegalStateException.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class MessageMultiVoiceSeatViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
   private MessageMultiVoiceSeatViewBinder.CommentViewHolder holder;

   public MessageMultiVoiceSeatViewBinder$CommentViewHolder_ViewBinding(MessageMultiVoiceSeatViewBinder.CommentViewHolder target, View source) {
      this.holder = target;
      // This required lookup throws if the id is missing or the view is not a TextView, and the
      // quoted field description goes into the error message.
      target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
      target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
   }

   public void unbind() {
      MessageMultiVoiceSeatViewBinder.CommentViewHolder target = this.holder;
      if(target != null) {
         this.holder = null;
         target.tvName = null;
         target.rootView = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
