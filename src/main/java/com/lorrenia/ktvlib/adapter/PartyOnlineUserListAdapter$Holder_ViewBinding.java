/*
 * Connects the name, avatar, root and tail-light view fields of an online-user row holder to their
 * views by resource id, and clears them on unbind. Utils.findRequiredViewAsType and
 * findRequiredView fail if a view with that id is missing, or for the typed lookups, has the wrong
 * type.
 */
package com.lorrenia.ktvlib.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.taillight.TailLightView;

public class PartyOnlineUserListAdapter$Holder_ViewBinding implements Unbinder {
   private PartyOnlineUserListAdapter.Holder target;

   public PartyOnlineUserListAdapter$Holder_ViewBinding(PartyOnlineUserListAdapter.Holder target, View source) {
      this.target = target;
      target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", LinearGradientTextView.class);
      target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", BadgeAvatarView.class);
      target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
      target.tailLightView = Utils.findRequiredViewAsType(source, R.id.tail_light_view, "field 'tailLightView'", TailLightView.class);
   }

   @Override
   public void unbind() {
      // Keeps the holder in a local, nulls the field, then clears each view; a second unbind finds
      // the field null and throws IllegalStateException.
      PartyOnlineUserListAdapter.Holder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.tvName = null;
         target.civAvatar = null;
         target.rootView = null;
         target.tailLightView = null;
      }
   }
}
