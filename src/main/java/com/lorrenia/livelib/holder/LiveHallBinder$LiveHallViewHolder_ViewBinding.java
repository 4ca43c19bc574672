package com.lorrenia.livelib.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.livelib.R;
import com.lorrenia.quasato.general.view.taillight.TailLightView;

/**
 * Binds a live hall row's views to LiveHallBinder.LiveHallViewHolder, in the form ButterKnife's processor gives
 * (no processor runs in this build); unbind nulls them.
 */
public class LiveHallBinder$LiveHallViewHolder_ViewBinding implements Unbinder {
   private LiveHallBinder.LiveHallViewHolder target;

   public LiveHallBinder$LiveHallViewHolder_ViewBinding(LiveHallBinder.LiveHallViewHolder target, View source) {
      this.target = target;
      target.mLiveRootView = Utils.findRequiredView(source, R.id.layout_live_content, "field 'mLiveRootView'");
      target.hotNum = Utils.findRequiredViewAsType(source, R.id.tv_hot_num_tv, "field 'hotNum'", TextView.class);
      target.locationLay = Utils.findRequiredView(source, R.id.location_lay, "field 'locationLay'");
      target.locationTxv = Utils.findRequiredViewAsType(source, R.id.iv_location_txv, "field 'locationTxv'", TextView.class);
      target.title = Utils.findRequiredViewAsType(source, R.id.tv_live_hall_item_title, "field 'title'", TextView.class);
      target.hostLevel = Utils.findRequiredViewAsType(source, R.id.iv_host_level, "field 'hostLevel'", ImageView.class);
      target.closePlaceHolder = Utils.findRequiredView(source, R.id.close_place_holder, "field 'closePlaceHolder'");
      target.coverImg = Utils.findRequiredViewAsType(source, R.id.iv_img_cover, "field 'coverImg'", ImageView.class);
      target.borderImg = Utils.findRequiredViewAsType(source, R.id.img_cover_border, "field 'borderImg'", ImageView.class);
      target.rootView = Utils.findRequiredView(source, R.id.root, "field 'rootView'");
      target.lightView = Utils.findRequiredViewAsType(source, R.id.tail_light_view, "field 'lightView'", TailLightView.class);
      target.onLineNumLayout = Utils.findRequiredViewAsType(source, R.id.online_num_lay, "field 'onLineNumLayout'", LinearLayout.class);
   }

   @Override
   public void unbind() {
      LiveHallBinder.LiveHallViewHolder target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      target.mLiveRootView = null;
      target.hotNum = null;
      target.locationLay = null;
      target.locationTxv = null;
      target.title = null;
      target.hostLevel = null;
      target.closePlaceHolder = null;
      target.coverImg = null;
      target.borderImg = null;
      target.rootView = null;
      target.lightView = null;
      target.onLineNumLayout = null;
   }
}
