/*
 * RecyclerView adapter for the list of users online in a party room. Each row shows the nickname,
 * an avatar with verified badge and pendant from KtvRoomHelper, and tail-light badges from
 * TailLightHelper. The name is drawn either in a plain colour or with an animated two-colour
 * gradient taken from EffectManager's name-highlight effect. Row taps go to the ActionCallback
 * with the holder's current adapter position. The RecyclerView callbacks delegate to the public
 * createHolder and bindHolder.
 */
package com.lorrenia.ktvlib.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.live.module.effect.EffectManager;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.online.badge.TailLightHelper;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.user.model.EffectModel;

import java.util.List;

public class PartyOnlineUserListAdapter extends RecyclerView.Adapter {
    /**
     * A null list counts as empty: getItemCount returns 0 and bindHolder returns at once.
     */
    private List<UserInfo> users;
    private ActionCallback itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so row styling follows the RecyclerView's theme.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ktv_viewer_list_normal, parent, false);
        return new Holder(view);
    }

    public void bindHolder(Holder holder, int position) {
        // An out-of-range position returns early and leaves the holder showing whatever it was
        // last bound to.
        if (users == null || position >= users.size()) return;
        UserInfo item = users.get(position);
        if (item != null) {
            holder.tvName.setText(item.nickName);
            // Initial colour: pink for VIP users, whose vipLevel is above 0; the branch without a
            // highlight effect below sets the colour again.
            holder.tvName.setTextColor(ResourceUtils.getColor2(item.vipLevel > 0 ? R.color.st_pink : R.color.text_title_color_primary));
            // Defaults to 0 when the verified info or its type is missing.
            int verifiedType = 0;
            if (item.extraBean.verifiedInfo != null && item.extraBean.verifiedInfo.verifiedType != null) {
                verifiedType = item.extraBean.verifiedInfo.verifiedType;
            }
            holder.civAvatar.setBadgeDataWithNameAndType(item.profile_image,
                    verifiedType,
                    KtvRoomHelper.getPendantUrl(item.extraBean),
                    KtvRoomHelper.getPendantType(item.extraBean));

            // Restores visibility, because a recycled holder may have been hidden by an earlier
            // null item.
            holder.rootView.setVisibility(View.VISIBLE);
            holder.rootView.setOnClickListener(v -> {
                PartyOnlineUserListAdapter.this.onItemClick(item, holder, v);
            });
            if (!TextUtils.isEmpty(item.extraBean.nameHighId)) {
                EffectModel effectModel = EffectManager.getInstance().getNameHighById(item.extraBean.nameHighId);
                // Both colour strings must be present; otherwise the animation is turned off and
                // the colour set above remains.
                if (effectModel != null && !TextUtils.isEmpty(effectModel.color) && !TextUtils.isEmpty(effectModel.highlightColor)) {
                    int color1 = Color.parseColor(effectModel.color);
                    int color2 = Color.parseColor(effectModel.highlightColor);

                    holder.tvName.setBaseColor(color1);
                    holder.tvName.setLightColor(color2);
                    holder.tvName.setHasColorAnimation(true);
                } else {
                    holder.tvName.setHasColorAnimation(false);
                }
            } else {
                // Example: with no highlight id, vipLevel 0 gives st_light_black and vipLevel 2
                // gives st_pink.
                holder.tvName.setTextColor(ResourceUtils.getColor2(item != null && item.vipLevel > 0 ? R.color.st_pink : R.color.st_light_black));
                holder.tvName.setHasColorAnimation(false);
            }
            holder.tailLightView.setTailLights(TailLightHelper.userTailLights(item));
        } else {
            holder.rootView.setVisibility(View.GONE);
        }
    }

    private void onItemClick(UserInfo item, Holder holder, View v) {
        if (itemClickListener != null) {
            // getAdapterPosition is read at tap time, so it reflects moves since binding and is
            // RecyclerView.NO_POSITION if the row has been removed.
            itemClickListener.onItemClick(v, item, holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        LinearGradientTextView tvName;
        @BindView(R.id.civ_avatar)
        BadgeAvatarView civAvatar;
        @BindView(R.id.root_view)
        View rootView;
        @BindView(R.id.tail_light_view)
        TailLightView tailLightView;

        Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }
}
