/*
 * Finds the ad row's root LinearLayout and its FrameLayout container inside a source view and
 * stores them in the holder's llRoot and flContainer; unbind clears both again. ButterKnife.bind
 * in the holder's constructor relies on this, so both ids must exist in the inflated layout.
 */
package com.lorrenia.quasato.playdetail.viewbinder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class PlayDetailMagicADBinder$PlayDetailMagicADViewHolder_ViewBinding implements Unbinder {
   private PlayDetailMagicADBinder.PlayDetailMagicADViewHolder target;

   @UiThread
   public PlayDetailMagicADBinder$PlayDetailMagicADViewHolder_ViewBinding(PlayDetailMagicADBinder.PlayDetailMagicADViewHolder target, View source) {
      this.target = target;
      // Either lookup throws if its id is missing or the view is not of the requested class, which
      // makes holder creation fail.
      target.llRoot = Utils.findRequiredViewAsType(source, R.id.ll_root_item_magic_ad_playdetail, "field 'llRoot'", LinearLayout.class);
      target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container_item_magic_ad_playdetail, "field 'flContainer'", FrameLayout.class);
   }

   @Override
   public void unbind() {
      PlayDetailMagicADBinder.PlayDetailMagicADViewHolder target = this.target;
      // The first unbind sets target to null, and any later call throws.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.llRoot = null;
         target.flContainer = null;
      }
   }
}
