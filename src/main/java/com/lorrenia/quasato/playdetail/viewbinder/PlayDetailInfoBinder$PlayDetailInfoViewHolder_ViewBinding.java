/*
 * Looks up the holder's one user info view in a source view and stores it in mVUserInfo, and
 * unbind clears it again. ButterKnife.bind in the holder's constructor uses this class to fill
 * that field.
 */
package com.lorrenia.quasato.playdetail.viewbinder;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.playdetail.view.UserInfoItemView;

public class PlayDetailInfoBinder$PlayDetailInfoViewHolder_ViewBinding implements Unbinder {
   private PlayDetailInfoBinder.PlayDetailInfoViewHolder target;

   @UiThread
   public PlayDetailInfoBinder$PlayDetailInfoViewHolder_ViewBinding(PlayDetailInfoBinder.PlayDetailInfoViewHolder target, View source) {
      this.target = target;
      // findRequiredViewAsType throws if R.id.user_info is missing or is not a UserInfoItemView;
      // the quoted field name goes into that error message.
      target.mVUserInfo = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'mVUserInfo'", UserInfoItemView.class);
   }

   @Override
   public void unbind() {
      PlayDetailInfoBinder.PlayDetailInfoViewHolder target = this.target;
      // The first unbind nulls target, so any later call throws instead of clearing the field
      // twice.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mVUserInfo = null;
      }
   }
}
