/*
 * Connects the divider, icon, reward text and expected-reward view fields of a level-reward row
 * holder to their views by resource id, and clears them on unbind. Utils.findRequiredViewAsType
 * fails if a view with that id is missing or is not of the requested type, for example if the
 * expected-reward container is not a LinearLayout.
 */
package com.lorrenia.ktvlib.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class RoomLevelRewardAdapter$RewardViewHolder_ViewBinding implements Unbinder {
   private RoomLevelRewardAdapter.RewardViewHolder target;

   public RoomLevelRewardAdapter$RewardViewHolder_ViewBinding(RoomLevelRewardAdapter.RewardViewHolder target, View source) {
      this.target = target;
      target.divider = Utils.findRequiredViewAsType(source, R.id.txv_divider, "field 'divider'", TextView.class);
      target.icon = Utils.findRequiredViewAsType(source, R.id.igv_level_reward_icon, "field 'icon'", ImageView.class);
      target.rewardContent = Utils.findRequiredViewAsType(source, R.id.txv_level_reward_content, "field 'rewardContent'", TextView.class);
      target.rewardExpectedLayout = Utils.findRequiredViewAsType(source, R.id.llyt_level_reward_expected, "field 'rewardExpectedLayout'", LinearLayout.class);
      target.rewardExpectedContent = Utils.findRequiredViewAsType(source, R.id.txv_level_reward_expected, "field 'rewardExpectedContent'", TextView.class);
   }

   @Override
   public void unbind() {
      // Copies the holder to a local, clears the field, then nulls all five views; calling unbind
      // again sees a null field and throws IllegalStateException.
      RoomLevelRewardAdapter.RewardViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.divider = null;
         target.icon = null;
         target.rewardContent = null;
         target.rewardExpectedLayout = null;
         target.rewardExpectedContent = null;
      }
   }
}
