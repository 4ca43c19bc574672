/*
 * Attaches the ThirdPartyAdapter row's icon, app name, user name, status label and row layout to
 * the ViewHolder's fields by looking each one up by id under the row view. unbind clears them
 * again.
 */
package com.lorrenia.quasato.connect.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.quasato.R;

public class ThirdPartyAdapter$ViewHolder_ViewBinding implements Unbinder {
   private ThirdPartyAdapter.ViewHolder target;

   public ThirdPartyAdapter$ViewHolder_ViewBinding(ThirdPartyAdapter.ViewHolder target, View source) {
      this.target = target;
      // findRequiredViewAsType fails when the id is missing from the row layout or the view has
      // another type. The quoted field name is used in that failure message.
      target.iconImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_icon_connect_app, "field 'iconImg'", ImageView.class);
      target.appNameTxt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_txt_connect_app_name, "field 'appNameTxt'", TextView.class);
      target.usernameTxt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_txt_connect_user_name, "field 'usernameTxt'", TextView.class);
      target.statusTxt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_txt_connect_status, "field 'statusTxt'", TextView.class);
      target.layout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_layout_connect, "field 'layout'", RelativeLayout.class);
   }

   @Override
   public void unbind() {
      ThirdPartyAdapter.ViewHolder target = this.target;
      if(target != null) {
         // Clearing target before the fields means a second unbind reaches the else branch and
         // throws.
         this.target = null;
         target.iconImg = null;
         target.appNameTxt = null;
         target.usernameTxt = null;
         target.statusTxt = null;
         target.layout = null;
      } else {
         throw new IllegalStateException("Bindings already cleared.");
      }
   }
}
