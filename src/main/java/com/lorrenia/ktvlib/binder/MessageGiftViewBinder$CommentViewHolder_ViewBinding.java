/*
 * Wires and releases the ten views of a MessageGiftViewBinder.CommentViewHolder. The constructor
 * looks each one up by id in the row view, typed as ImageView, TextView or LinearLayout where the
 * holder field requires it, and stores it on the holder; unbind clears the same fields. The normal
 * gift row, the lucky-box section and the experience-card section all come from this one layout,
 * so every holder carries all of them.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class MessageGiftViewBinder$CommentViewHolder_ViewBinding implements Unbinder {

    private MessageGiftViewBinder.CommentViewHolder target;

    /**
     * Each lookup is required, so a layout lacking any of these ids fails here at construction
     * rather than later during binding.
     */
    public MessageGiftViewBinder$CommentViewHolder_ViewBinding(MessageGiftViewBinder.CommentViewHolder target, View view) {
        this.target = target;

        target.civAvatar = Utils.findRequiredViewAsType(view, R.id.civ_avatar, "field 'civAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(view, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.allSeatGift = Utils.findRequiredViewAsType(view, R.id.tv_all_seat_gifts, "field 'allSeatGift'", TextView.class);
        target.rootView = Utils.findRequiredView(view, R.id.root_view, "field 'rootView'");
        target.commentGiftNormal = Utils.findRequiredViewAsType(view, R.id.comment_gift_normal_ll, "field 'commentGiftNormal'", LinearLayout.class);
        target.boxLayout = Utils.findRequiredView(view, R.id.action_gift_from_box, "field 'boxLayout'");
        target.chatContent = Utils.findRequiredViewAsType(view, R.id.chat_txv_content, "field 'chatContent'", TextView.class);
        target.expLayout = Utils.findRequiredView(view, R.id.exp_layout, "field 'expLayout'");
        target.expContent = Utils.findRequiredViewAsType(view, R.id.exp_content, "field 'expContent'", TextView.class);
    }

    @Override
    public void unbind() {
        MessageGiftViewBinder.CommentViewHolder target = this.target;
        // A second unbind finds target already null and throws; the holder fields are cleared only
        // on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.civAvatar = null;
        target.tvName = null;
        target.tvNum = null;
        target.allSeatGift = null;
        target.rootView = null;
        target.commentGiftNormal = null;
        target.boxLayout = null;
        target.chatContent = null;
        target.expLayout = null;
        target.expContent = null;
    }
}
