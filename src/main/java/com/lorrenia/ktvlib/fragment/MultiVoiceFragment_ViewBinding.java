/*
 * Attaches the views of a MultiVoiceFragment layout to its fields. The two background images, the
 * root layout, the web page stub and the shadow cover are each looked up by id and type-checked
 * when the binding is built. No click handlers are set up, so unbind only clears the target and
 * nulls these fields, and it throws IllegalStateException if called a second time.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.OrderlyRelativeLayout;
import com.lorrenia.ktvlib.R;

public class MultiVoiceFragment_ViewBinding implements Unbinder {
  private MultiVoiceFragment target;

  @UiThread
  public MultiVoiceFragment_ViewBinding(MultiVoiceFragment target, View source) {
    this.target = target;

    target.mRoomBgImg = Utils.findRequiredViewAsType(source, R.id.room_bg_img, "field 'mRoomBgImg'", ImageView.class);
    target.mRoomBuleBgImg = Utils.findRequiredViewAsType(source, R.id.room_bg_blue_img, "field 'mRoomBuleBgImg'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", OrderlyRelativeLayout.class);
    // The stub is bound as a ViewStub and is not inflated here.
    target.webPageStub = Utils.findRequiredViewAsType(source, R.id.live_web_page_view_stub, "field 'webPageStub'", ViewStub.class);
    target.shadowCover = Utils.findRequiredView(source, R.id.shadow_cover, "field 'shadowCover'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiVoiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoomBgImg = null;
    target.mRoomBuleBgImg = null;
    target.root = null;
    target.webPageStub = null;
    target.shadowCover = null;
  }
}
