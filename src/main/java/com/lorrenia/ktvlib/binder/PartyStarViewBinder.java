/*
 * Fills one row of a party star ranking for each RankUserBean: badge avatar, name with optional
 * gradient colours, tail lights, score, a sent/received label and a rank number with a medal icon
 * for the first three places. Every bind also attaches a click listener. A tap opens the user info
 * dialog through the host activity, and the dialog's room questions are answered from the room
 * passed in at construction. The host must also be a LogRecordSource for the dialog to open.
 * Otherwise the cast fails inside the try block, the exception is printed and nothing appears.
 */
package com.lorrenia.ktvlib.binder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.base.BaseActivity;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment;
import com.lorrenia.ktvlib.view.PinkFollowButton;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.general.view.taillight.TailLightManager;
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.badge.TailLightHelper;
import com.lorrenia.quasato.online.bean.PartyRankingList;
import com.lorrenia.quasato.online.bean.PartyRankingUserModel;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.List;

public class PartyStarViewBinder extends ItemViewBinder<PartyRankingList.RankUserBean, PartyStarViewBinder.StarViewHolder> {

    /**
     * Supplies the fragment manager for the user dialog and is also cast to LogRecordSource on
     * each click.
     */
    private BaseActivity host;
    /**
     * Compared case-insensitively to "receive"; any other value, including null, selects the sent
     * label.
     */
    private String rankType;
    private String sourceTag;
    /**
     * The room used by the dialog callbacks; it is read each time the dialog asks, not copied when
     * the row is bound.
     */
    private RoomBean room;

    public PartyStarViewBinder(BaseActivity host, String rankType, String sourceTag, RoomBean room) {
        this.host = host;
        this.room = room;
        this.rankType = rankType;
        this.sourceTag = sourceTag;
    }

    @Override protected StarViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves adding the row to RecyclerView.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_party_star_list_normal, parent, false);
        return new StarViewHolder(root);
    }

    @Override protected void onBindViewHolder2(@NonNull StarViewHolder holder, @NonNull PartyRankingList.RankUserBean item) {

        PartyRankingUserModel userModel = item.userInfo;
        if (userModel != null) {
            String avatar = item.userInfo.avatar;
            // Falls back to -1 when the verified info or its type is missing, so a user with no
            // verifiedInfo gets creatorType -1.
            int creatorType = item.userInfo.verifiedInfo == null || item.userInfo.verifiedInfo.verifiedType == null ? -1 : item.userInfo.verifiedInfo.verifiedType;
            String url = item.userInfo.portraitPendantInfo == null ? "" : item.userInfo.portraitPendantInfo.url;
            // The pendant type defaults to 1 when there is no pendant info or it has no type.
            int type =
                    item.userInfo.portraitPendantInfo == null || item.userInfo.portraitPendantInfo.type == null ? 1 : item.userInfo.portraitPendantInfo.type;
            String smallRes = item.userInfo.portraitPendantInfo == null || item.userInfo.portraitPendantInfo.webpRes == null ? null :
                    item.userInfo.portraitPendantInfo.webpRes.smallRes;
            holder.userPortrait.setBadgeDataFull(avatar, creatorType, url, type, smallRes);
        } else {
            // Without user info only the badge is cleared; the name below is then left empty.
            holder.userPortrait.setBadgeData("");
        }
        // VIP users get the VIP name colour; users without user info get the default dark colour.
        if (item.userInfo != null && item.userInfo.isVip) {
            holder.username.setTextColor(ResourceUtils.getColor(R.color.user_rank_vip_color));
        } else {
            holder.username.setTextColor(ResourceUtils.getColor(R.color.common_black_primary));
        }
        // Without user info the name is set to an empty string rather than left showing the
        // previous row's name.
        holder.username.setText(ResourceUtils.formatText((CharSequence) (item.userInfo == null ? "" : item.userInfo.stageName)));
        holder.username.requestLayout();

        // The same user info, accessed as a UserModel to read its name colour settings.
        UserModel model = item.userInfo;

        // The gradient animation is switched on only when both colours are present and parse.
        if (model != null && model.userNameColorModel != null
                && !TextUtils.isEmpty(model.userNameColorModel.baseColor)
                && !TextUtils.isEmpty(model.userNameColorModel.lightColor)) {
            try {
                holder.username.setBaseColor(Color.parseColor(model.userNameColorModel.baseColor));
                holder.username.setLightColor(Color.parseColor(model.userNameColorModel.lightColor));
                holder.username.setHasColorAnimation(true);
            } catch (IllegalArgumentException e) {
                holder.username.setHasColorAnimation(false);
            }
        } else {
            holder.username.setHasColorAnimation(false);
        }

        if (item.userInfo != null) {
            // Role lights from item.roles are appended after the user's own lights. Without user
            // info the view is not updated, so a recycled row keeps its previous lights.
            List<TailLightItem> lights = TailLightManager.getTailLights(item.userInfo);
            List<? extends TailLightItem> roleLights = TailLightHelper.roleLightsFromIds(item.roles);
            lights.addAll(roleLights);
            holder.tailLightView.setTailLights(lights);
        }

        holder.coinNumTv.setText(item.rankScore);
        holder.coinNumTv.setTextColor(ResourceUtils.getColor(R.color.live_star_text_color));
        // The label depends only on the rankType given at construction, so every row of one list
        // shows the same label.
        if ("receive".equalsIgnoreCase(rankType)) {
            // 接收
            holder.tagTv.setText(ResourceUtils.getString(R.string.stgift_gift_received));
        } else {
            holder.tagTv.setText(ResourceUtils.getString(R.string.stgift_gift_sent));
        }
        // The adapter position is shown as the rank, so position 1 shows "1" with the first-place
        // icon. Position 0, or -1 while no position is assigned, falls into the default branch.
        int postion = holder.getAdapterPosition();
        holder.txtTank.setText(String.valueOf(postion));
        holder.txtTank.setVisibility(View.VISIBLE);
        switch (postion) {
            case 1:
                holder.imageRank.setBackgroundResource(R.drawable.live_icon_rank_frist);
                holder.imageRank.setVisibility(View.VISIBLE);
                holder.txtTank.setTextColor(ResourceUtils.getColor(R.color.common_white));
                break;
            case 2:
                holder.imageRank.setBackgroundResource(R.drawable.live_icon_rank_second);
                holder.imageRank.setVisibility(View.VISIBLE);
                holder.txtTank.setTextColor(ResourceUtils.getColor(R.color.common_white));
                break;
            case 3:
                holder.imageRank.setBackgroundResource(R.drawable.live_icon_rank_third);
                holder.imageRank.setVisibility(View.VISIBLE);
                holder.txtTank.setTextColor(ResourceUtils.getColor(R.color.common_white));
                break;
            default:
                // Resource 0 removes the medal background, so a recycled row from places 1-3 does
                // not keep its icon.
                holder.imageRank.setBackgroundResource(0);
                holder.imageRank.setVisibility(View.GONE);
                holder.txtTank.setTextColor(ResourceUtils.getColor(R.color.st_light_black));
                break;
        }

        // The listener is replaced on every bind, so it always captures the item currently shown.
        holder.rootView.setOnClickListener(view -> {
            onUserClick(item, view);
        });
    }

    private void onUserClick(PartyRankingList.RankUserBean item, View view) {
        try {
            // A host that is not a LogRecordSource throws here; the catch below prints the error
            // and no dialog is shown.
            LogRecordSource logSource = (LogRecordSource) host;
            UserInfoAdvanceFragment.showDialog(host.getSupportFragmentManager(), new UserInfoAdvanceFragment.RoomActionListener() {
                @Override
                public boolean isOwner() {
                    // The current user owns the room when their id string equals the room's
                    // creatorId turned into a string.
                    return TextUtils.equals(UserManager.instance.getCurrentUserId(), String.valueOf(room.creatorId));
                }

                @Override
                public boolean isRoomAdminOnly() {
                    List<RoomBean.RoomUserModel> coOwners = room.getCoOwners();
                    if (coOwners != null) {
                        // contains compares using the current user object's equals against each
                        // co-owner entry.
                        return coOwners.contains(UserManager.instance.getCurrentUser());
                    }
                    return false;
                }

                @Override
                public boolean isAdmin3() {
                    List<RoomBean.RoomUserModel> admins = room.getAdmins();
                    if (admins != null) {
                        return admins.contains(UserManager.instance.getCurrentUser());
                    }
                    return false;
                }

                @Override
                public long getRoomId() {
                    return room.id;
                }

                @Override
                public long getMemberCount() {
                    return room.level;
                }

                @Override
                public int getSeatMode() {
                    return room.roomMode;
                }

                @Override
                public boolean isAtForbidden() {
                    // Always reports that mentioning the user is forbidden.
                    return true;
                }

                @Override
                public void kickUser(String id) {

                }
            }, RoomBean.Companion.buildUserBeanByUserInfo(item), logSource.getPage(), "public_chat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class StarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rank_item_root)
        ViewGroup rootView;
        @BindView(R.id.user_portrait)
        BadgeAvatarView userPortrait;
        @BindView(R.id.image_rank)
        ImageView imageRank;
        @BindView(R.id.txt_rank)
        TextView txtTank;
        @BindView(R.id.txt_coin_count)
        TextView coinNumTv;
        @BindView(R.id.txt_follow)
        PinkFollowButton txtFollow;
        @BindView(R.id.tag_tv)
        TextView tagTv;
        @BindView(R.id.tail_light_view)
        TailLightView tailLightView;
        @BindView(R.id.user_name)
        LinearGradientTextView username;

        /**
         * ButterKnife.bind fills the annotated fields from the inflated row, and onBindViewHolder2
         * needs them set.
         */
        StarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
