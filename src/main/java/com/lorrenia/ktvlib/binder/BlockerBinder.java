/*
 * Binds KTVBlockerBean items to rows of a room block list in a multi-type RecyclerView adapter.
 * onCreateViewHolder2 inflates a row, binds its views through ButterKnife and attaches the click
 * handlers once. onBindViewHolder2 then stores the bean on the holder and fills in the avatar,
 * role tags, name styling, operator, block time, remaining time and noble label. Both click
 * handlers read the holder's blocker at click time, so they report whichever item was bound last.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.time.TimeFormatter;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.KTVBlockerBean;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.concurrent.TimeUnit;

public class BlockerBinder extends ItemViewBinder<KTVBlockerBean, BlockerBinder.ViewHolder> {

    private Context context;
    private ActionCallback itemClickListener;
    private OnUnblockListener unblockListener;

    public BlockerBinder(Context context, ActionCallback itemClickListener, OnUnblockListener unblockListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.unblockListener = unblockListener;

    }

    @Override
    protected ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_ktv_room_blocker, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // The listeners are set here rather than in bind, so each holder gets them only once
        // however often it is recycled. The callbacks receive the clicked view and the current
        // bean, and they are skipped when the listener given to the constructor is null.
        viewHolder.mTxtUnblock.setOnClickListener(v -> BlockerBinder.this.onUnblockClick(viewHolder, v));
        viewHolder.itemView.setOnClickListener(v -> BlockerBinder.this.onItemClick(viewHolder, v));
        return viewHolder;
    }

    private void onUnblockClick(ViewHolder viewHolder, View v) {
        if (unblockListener != null) unblockListener.onUnblock(v, viewHolder.blocker);
    }

    private void onItemClick(ViewHolder viewHolder, View v) {
        if (itemClickListener != null) itemClickListener.onItemClick(v, viewHolder.blocker);
    }

    @Override
    protected void onBindViewHolder2(ViewHolder holder, KTVBlockerBean item) {
        holder.blocker = item;

        // The badge level stays -1 unless the verified type is exactly 1 or 2; a missing value or
        // any other value is passed on as -1.
        int levelType = -1;
        if (item.verifiedInfo != null && item.verifiedInfo.verifiedType != null && (item.verifiedInfo.verifiedType == 1 || item.verifiedInfo.verifiedType == 2)) {
            levelType = item.verifiedInfo.verifiedType;
        }

        // When the avatar URL is empty, the avatar view is not updated and keeps what it showed
        // before. The pendant URL and type fall back to an empty string and 0 when pendant data is
        // missing.
        if (!TextUtils.isEmpty(item.avatar)) {
            String pendantUrl = getPendantUrl(item);
            int pendantType = getPendantType(item);
            holder.avatar.setBadgeDataWithType(item.avatar, levelType, pendantUrl, pendantType);
        }

        holder.coOwner.setVisibility(item.isCoOwner ? View.VISIBLE : View.GONE);
        holder.admin.setVisibility(item.isAdmin ? View.VISIBLE : View.GONE);
        holder.broad.setVisibility(item.isBroad ? View.VISIBLE : View.GONE);
        holder.userNameView.setUserInfo("", item.userLevel, item.vipLevel);
        holder.stagename.setText(item.stageName);
        holder.stagename.setTextColor(ResourceUtils.getColor(item.vipLevel > 0 ? R.color.st_pink : R.color.text_title_color_primary));

        // banTime is handed to the formatter as a count of seconds.
        String blockTime = TimeFormatter.format(item.banTime, TimeUnit.SECONDS, "dd/MM/yyyy HH:mm:ss");
        holder.mTxtRoomBlocker.setText(item.operatorName);

        String remainingTime = formatRemainingTime(item.remainingTime);
        holder.mTxtRemainingTime.setText(remainingTime);
        holder.mTxtBlockTime.setText(blockTime);
        // Both gradient colors must be present to turn on the shimmer animation, and
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. Otherwise
        // the name gets a plain color, pink when the VIP level is above 0, and the animation is
        // switched off so a recycled row does not keep it.
        if (item != null && !TextUtils.isEmpty(item.userNameColorModel.baseColor) && !TextUtils.isEmpty(item.userNameColorModel.lightColor)) {
            int baseColor = Color.parseColor(item.userNameColorModel.baseColor);
            int lightColor = Color.parseColor(item.userNameColorModel.lightColor);
            holder.stagename.setBaseColor(baseColor);
            holder.stagename.setLightColor(lightColor);
            holder.stagename.setHasColorAnimation(true);
        } else {
            holder.stagename.setTextColor(ResourceUtils.getColor(item != null && item.vipLevel > 0 ? R.color.st_pink : R.color.st_light_black));
            holder.stagename.setHasColorAnimation(false);
        }

        // The noble label is loaded with Glide without transformation or animation. It is shown
        // only when the user is noble, the label is marked visible and an image URL exists; in
        // every other case it is hidden.
        if (item != null && item.isNoble && item.isNobleVisiable && !TextUtils.isEmpty(item.nobleUserModel.nobleImage)) {
            GlideSdk.getRequestManager(context)
                    .load(item.nobleUserModel.nobleImage)
                    .dontTransform()
                    .dontAnimate()
                    .into(holder.ivNobleLabel);
            holder.ivNobleLabel.setVisibility(View.VISIBLE);
        } else {
            holder.ivNobleLabel.setVisibility(View.GONE);

        }

    }

    // 剩余时间（秒），不足一个单位时向上取整
    private String formatRemainingTime(long remainingTime) {
        String text;
        // Each branch rounds a partial unit up. For example, 90061 s is 1 day plus 3661 s, so it
        // shows 2 days, while exactly 86400 s shows 1 day.
        if (remainingTime >= 24 * 60 * 60) {
            long days = remainingTime / (24 * 60 * 60) + (remainingTime % (24 * 60 * 60) > 0 ? 1 : 0);
            text = ResourceUtils.getFormattedString(R.string.party_room_info_block_list_remaining_time_days, days);
        } else if (remainingTime >= 60 * 60) {
            long totalMinutes = remainingTime / 60 + (remainingTime % 60 > 0 ? 1 : 0);
            long hours = totalMinutes / 60;
            // Rounds minutes up when seconds remain, e.g. 3661 s gives 1 h 2 min; 7199 s gives 2 h
            // 0 min, because the hour is carried.
            long minutes = totalMinutes % 60;
            text = ResourceUtils.getFormattedString(R.string.party_room_info_block_list_remaining_time_hour_minutes, hours, minutes);
        } else {
            // Under an hour, any leftover seconds add a minute: 59 s shows 1 minute, 120 s shows 2
            // minutes, and 0 s shows 0 minutes.
            long minutes = remainingTime / 60 + (remainingTime % 60 > 0 ? 1 : 0);
            text = ResourceUtils.getFormattedString(R.string.party_room_info_block_list_remaining_time_minutes, minutes);
        }
        return text;
    }

    /**
     * Returns the pendant type, or 0 when the pendant info or its type is null, so avatar binding
     * always gets a number.
     */
    private int getPendantType(KTVBlockerBean item) {
        if(item.portraitPendantInfo != null && item.portraitPendantInfo.type != null) {
            return item.portraitPendantInfo.type;
        }
        return 0;
    }

    private String getPendantUrl(KTVBlockerBean item) {
        if (item.portraitPendantInfo != null && item.portraitPendantInfo.url != null) {
            return item.portraitPendantInfo.url;
        }
        return "";
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.civ_avatar)
        BadgeAvatarView avatar;
        @BindView(R.id.txt_admin)
        TextView admin;
        @BindView(R.id.txt_co_owner)
        TextView coOwner;
        @BindView(R.id.txt_broad)
        TextView broad;
        @BindView(R.id.txt_stagename)
        LinearGradientTextView stagename;
        @BindView(R.id.user_levels)
        UserNameView userNameView;
        @BindView(R.id.txt_unblock)
        TextView mTxtUnblock;
        @BindView(R.id.txt_room_blocker)
        TextView mTxtRoomBlocker;
        @BindView(R.id.txt_remaining_time)
        TextView mTxtRemainingTime;
        @BindView(R.id.txt_block_time)
        TextView mTxtBlockTime;
        @BindView(R.id.iv_noble_label)
        ImageView ivNobleLabel;

        /**
         * Set on every bind and read by the click handlers; it is null until the first bind.
         */
        public KTVBlockerBean blocker;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind creates the generated binding class, which fills the annotated
            // fields from itemView.
            ButterKnife.bind(this, itemView);
        }

    }

    public interface OnUnblockListener {
        /**
         * Receives the clicked unblock view and the row's bean; this binder passes no extra args.
         */
        void onUnblock(View v, Object data, Object... args);
    }

}
