/*
 * Attaches the Twitter invite row's name label, avatar and invite checkbox to the ViewHolder's
 * fields by id. unbind nulls those three fields. A second unbind throws IllegalStateException
 * because the first call has already cleared target.
 */
package com.lorrenia.quasato.connect.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class TwitterInviteFriendViewBinder$ViewHolder_ViewBinding implements Unbinder {
   private TwitterInviteFriendViewBinder.ViewHolder target;

   public TwitterInviteFriendViewBinder$ViewHolder_ViewBinding(TwitterInviteFriendViewBinder.ViewHolder target, View source) {
      this.target = target;
      target.tvTwitterName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.invite_username, "field 'tvTwitterName'", TextView.class);
      target.imgTwitterAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.invite_avatar, "field 'imgTwitterAvatar'", CircleImageView.class);
      // If the view under this id is not a CheckBox, the lookup fails and names the field in its
      // message.
      target.checkBoxInvite = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.invite, "field 'checkBoxInvite'", CheckBox.class);
   }

   @Override
   public void unbind() {
      TwitterInviteFriendViewBinder.ViewHolder target = this.target;
      if(target != null) {
         this.target = null;
         target.tvTwitterName = null;
         target.imgTwitterAvatar = null;
         target.checkBoxInvite = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
