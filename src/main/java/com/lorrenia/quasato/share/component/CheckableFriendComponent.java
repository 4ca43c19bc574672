/*
 * Draws one selectable friend or group row in a RecyclerView and turns taps on its check icon into
 * bus events. The adapter-facing overrides hand off to createViewHolder and bindFriend. bindFriend
 * stores the row's FriendCheckItem as a tag on the check icon. The one shared listener reads that
 * tag back, flips the item's checked flag in place and posts a CheckFriendEvent through RxBus.
 * Each event copies the current sourceType when it is posted, so setSourceType has to be called
 * before rows are tapped.
 */
package com.lorrenia.quasato.share.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavarex.lego.e;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.rx.RxBus;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.share.model.CheckFriendEvent;

public class CheckableFriendComponent extends e {
    /**
     * The context given at construction, used only to get the Glide request manager for avatar
     * loads.
     */
    private Context context;

    @Override
    public RecyclerView.ViewHolder f(ViewGroup parent) {
        return createViewHolder(parent);
    }

    /** The model this raw component binds, by which the adapter picks it for a row. */
    @Override
    public Class getModelClass() {
        return FriendCheckItem.class;
    }

    @Override
    public void f(RecyclerView.ViewHolder viewHolder, Object model) {
        bindFriend((ViewHolder) viewHolder, (FriendCheckItem) model);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        CircleImageView ivAvatar;
        @BindView(R.id.cb_choose)
        ImageView cbChoose;
        @BindView(R.id.tv_name)
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public CheckableFriendComponent(Context context) {
        this.context = context;
    }

    /**
     * Returns this so it can be chained after the constructor. The value is read at click time,
     * not bind time, so a change also applies to rows that are already bound.
     */
    public CheckableFriendComponent setSourceType(short sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public ViewHolder createViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_to_friend, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindFriend(ViewHolder viewHolder, FriendCheckItem friend) {
        AppLog.info(AppLog.toJson(friend));
        // Group rows get the group placeholder and all other rows get the singer one; Glide shows
        // it while the avatar loads.
        int placeHolder = friend.isGroup ? R.drawable.chatlib_icon_default_group_avatar : R.drawable.singer_place_holder;
        viewHolder.cbChoose.setImageResource(friend.checked ? R.drawable.cb_checked : R.drawable.cb_uncheck);
        GlideSdk.getRequestManager(context).load(friend.avatar).dontAnimate().placeholder(placeHolder).into(viewHolder.ivAvatar);
        viewHolder.tvName.setText(ResourceUtils.wrapIfRtlStart(friend.name));
        viewHolder.cbChoose.setImageResource(friend.checked ? R.drawable.cb_checked : R.drawable.cb_uncheck);
        // The tag ties the recycled icon view to whichever item is bound now, so the shared
        // listener acts on the right row after recycling.
        viewHolder.cbChoose.setTag(R.id.key_model, friend);
        viewHolder.cbChoose.setOnClickListener(checkClickListener);
    }

    /**
     * Stays 0 until setSourceType is called, and every posted event carries this value.
     */
    private short sourceType = 0;

    private View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.key_model);
            FriendCheckItem friend = (FriendCheckItem) tag;
            CheckFriendEvent e = new CheckFriendEvent();
            e.eventSourceType = sourceType;
            // Flips the model itself, so a later rebind of this row shows the new state. The event
            // carries the state after the flip: an unchecked item posts checked = true.
            friend.checked = !friend.checked;
            e.checked = friend.checked;
            e.isGroup = friend.isGroup;
            e.id = friend.id;
            ((ImageView) v).setImageResource(friend.checked ? R.drawable.cb_checked : R.drawable.cb_uncheck);
            RxBus.getDefault().post(e);
        }
    };

    /**
     * Plain row model. The click listener changes checked on the very instance held in the
     * adapter's list.
     */
    public static class FriendCheckItem {
        public String id;
        public String name;
        public String avatar;
        public boolean isGroup;
        public boolean checked;
    }
}
