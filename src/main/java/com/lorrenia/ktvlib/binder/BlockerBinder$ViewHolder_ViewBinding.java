/*
 * Wires a BlockerBinder.ViewHolder to its row layout. The constructor looks up eleven views by id
 * and stores each one in the matching holder field, and unbind later sets the same fields to null.
 * ButterKnife.bind in the holder constructor creates this object, so the lookups happen once per
 * inflated row. The holder is kept in target until unbind, which can complete only once.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.user.view.UserNameView;

public class BlockerBinder$ViewHolder_ViewBinding implements Unbinder {
  private BlockerBinder.ViewHolder target;

  public BlockerBinder$ViewHolder_ViewBinding(BlockerBinder.ViewHolder target, View view) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing from the view
    // tree or the view found is not of the requested class. A layout change that drops or retypes
    // one of these ids therefore fails when the row is created.
    target.avatar = Utils.findRequiredViewAsType(view, R.id.civ_avatar, "field 'avatar'", BadgeAvatarView.class);
    target.admin = Utils.findRequiredViewAsType(view, R.id.txt_admin, "field 'admin'", TextView.class);
    target.coOwner = Utils.findRequiredViewAsType(view, R.id.txt_co_owner, "field 'coOwner'", TextView.class);
    target.broad = Utils.findRequiredViewAsType(view, R.id.txt_broad, "field 'broad'", TextView.class);
    target.stagename = Utils.findRequiredViewAsType(view, R.id.txt_stagename, "field 'stagename'", LinearGradientTextView.class);
    target.userNameView = Utils.findRequiredViewAsType(view, R.id.user_levels, "field 'userNameView'", UserNameView.class);
    target.mTxtUnblock = Utils.findRequiredViewAsType(view, R.id.txt_unblock, "field 'mTxtUnblock'", TextView.class);
    target.mTxtRoomBlocker = Utils.findRequiredViewAsType(view, R.id.txt_room_blocker, "field 'mTxtRoomBlocker'", TextView.class);
    target.mTxtRemainingTime = Utils.findRequiredViewAsType(view, R.id.txt_remaining_time, "field 'mTxtRemainingTime'", TextView.class);
    target.mTxtBlockTime = Utils.findRequiredViewAsType(view, R.id.txt_block_time, "field 'mTxtBlockTime'", TextView.class);
    target.ivNobleLabel = Utils.findRequiredViewAsType(view, R.id.iv_noble_label, "field 'ivNobleLabel'", ImageView.class);
  }

  @Override
  public void unbind() {
    BlockerBinder.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.admin = null;
    target.coOwner = null;
    target.broad = null;
    target.stagename = null;
    target.userNameView = null;
    target.mTxtUnblock = null;
    target.mTxtRoomBlocker = null;
    target.mTxtRemainingTime = null;
    target.mTxtBlockTime = null;
    target.ivNobleLabel = null;
  }
}
