/*
 * Shows one room user in an item_ktv_room_user row: the avatar with badge and pendant, the owner,
 * co-owner, admin and broad tags, levels, the stage name with an optional two-color gradient, and
 * a noble label. ButterKnife binds the ViewHolder's views. onBindViewHolder2 stores the bound user
 * on the holder, and the row's click listener reads that field. A click therefore reports the user
 * bound at that moment, even after the row has been recycled.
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
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.user.view.UserNameView;

public class UserBinder extends ItemViewBinder<RoomBean.RoomUserModel, UserBinder.ViewHolder> {
    private Context context;

    private ActionCallback listener;

    public UserBinder(Context context, ActionCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_ktv_room_user, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read from the holder when the click happens, not when the holder is
                // created. With a null callback, clicks are ignored.
                if (listener != null) listener.onItemClick(v, holder.user);
            }
        });
        return holder;
    }

    @Override
    protected void onBindViewHolder2(ViewHolder viewHolder, RoomBean.RoomUserModel me) {
        viewHolder.user = me;
        // The avatar view is always rebound, also with an empty avatar, so a recycled row never
        // keeps the previous user's picture; with an avatar, me.verifiedInfo is dereferenced without
        // a null check.
        if(!TextUtils.isEmpty(me.avatar)){
            viewHolder.avatar.setBadgeDataWithNameAndType(me.avatar, me.verifiedInfo.verifiedType, getPendantUrl(me),getPendantType(me));
        } else {
            viewHolder.avatar.setBadgeDataWithNameAndType("", me.verifiedInfo == null ? null : me.verifiedInfo.verifiedType, getPendantUrl(me), getPendantType(me));
        }
        // Every tag is set to VISIBLE or GONE on each bind, so a recycled row never keeps the
        // previous user's tags.
        viewHolder.mOwner.setVisibility(me.isOwner ? View.VISIBLE : View.GONE);
        viewHolder.coOwner.setVisibility(me.isCoOwner ? View.VISIBLE: View.GONE);
        viewHolder.admin.setVisibility(me.isAdmin ? View.VISIBLE : View.GONE);
        viewHolder.broad.setVisibility(me.isBroad ? View.VISIBLE : View.GONE);
        // The name argument is passed as empty; the stage name goes into its own view below.
        viewHolder.userNameView.setUserInfo("", me.userLevel, me.vipLevel);
        viewHolder.stagename.setText(me.stageName);
        // This color applies pink when vipLevel is above 0, otherwise the primary title color.
        // Either branch below can change it again.
        viewHolder.stagename.setTextColor(ResourceUtils.getColor(me.vipLevel > 0 ? R.color.st_pink : R.color.text_title_color_primary));
        // The gradient is used only when both color strings are non-empty. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse, such as "pink".
        if(me != null && !TextUtils.isEmpty(me.userNameColorModel.baseColor) && !TextUtils.isEmpty(me.userNameColorModel.lightColor)){
            int baseColor = Color.parseColor(me.userNameColorModel.baseColor);
            int lightColor = Color.parseColor(me.userNameColorModel.lightColor);
            viewHolder.stagename.setBaseColor(baseColor);
            viewHolder.stagename.setLightColor(lightColor);
            viewHolder.stagename.setHasColorAnimation(true);
        }else{
            // Without a gradient, the color is pink for vipLevel above 0, otherwise
            // st_light_black. The animation is switched off so a recycled row stops a gradient
            // left over from the previous user.
            viewHolder.stagename.setTextColor(ResourceUtils.getColor((me != null && me.vipLevel > 0) ? R.color.st_pink : R.color.st_light_black));
            viewHolder.stagename.setHasColorAnimation(false);
        }

        // The label appears only when the user is noble, the noble flag is visible and the image
        // is non-empty. Otherwise it is hidden, so recycled rows lose an old label.
        if (me != null && me.isNoble && me.isNobleVisiable && !TextUtils.isEmpty(me.nobleUserModel.nobleImage)) {
            GlideSdk.getRequestManager(context).load(me.nobleUserModel.nobleImage).dontTransform().dontAnimate().into(viewHolder.ivNobleLabel);
            viewHolder.ivNobleLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivNobleLabel.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the pendant type, or 0 when the pendant info or its type is null. The null check on
     * type shows it is a boxed value that is unboxed here.
     */
    private int getPendantType(RoomBean.RoomUserModel user) {
        if (user.portraitPendantInfo != null && user.portraitPendantInfo.type != null) {
            return user.portraitPendantInfo.type;
        } else {
            return 0;
        }
    }
    /**
     * An empty string stands for no pendant when the info or its url is null.
     */
    private String getPendantUrl(RoomBean.RoomUserModel user) {
        if(user.portraitPendantInfo != null && user.portraitPendantInfo.url != null) {
            return user.portraitPendantInfo.url;
        } else return "";
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_avatar)
        BadgeAvatarView avatar;

        @BindView(R.id.txt_admin)
        TextView admin;
        @BindView(R.id.txt_owner)
        TextView mOwner;
        @BindView(R.id.txt_co_owner)
        TextView coOwner;
        @BindView(R.id.txt_broad)
        TextView broad;
        @BindView(R.id.txt_stagename)
        LinearGradientTextView stagename;
        @BindView(R.id.user_levels)
        UserNameView userNameView;

        @BindView(R.id.iv_noble_label)
        ImageView ivNobleLabel;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Set on every bind and read by the row's click listener.
         */
        public RoomBean.RoomUserModel user;
    }
}
