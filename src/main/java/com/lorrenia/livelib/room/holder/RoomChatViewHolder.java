/*
 * Base class for chat-row view holders in a live room: the constructor binds the subclass's
 * annotated views, each subclass fills its row in bind, and shared helpers set name text, name
 * colour, text size, tail lights and user clicks. A click is not handled here; it becomes a
 * LiveChatUserClickEvent emitted through CacheManager. Name colouring has two modes, an animated
 * two-colour gradient or a solid colour resource, and each path turns the gradient animation on or
 * off explicitly because holders are recycled.
 */
package com.lorrenia.livelib.room.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.live.module.effect.EffectManager;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.RoomChatMsgBean;
import com.lorrenia.livelib.event.LiveChatUserClickEvent;
import com.lorrenia.quasato.general.view.taillight.TailLightView;
import com.lorrenia.quasato.online.badge.TailLightHelper;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.user.model.EffectModel;
import com.lorrenia.quasato.user.model.UserNameColorModel;

public abstract class RoomChatViewHolder extends RecyclerView.ViewHolder {

    /**
     * Off by default, so setTextSizeIfEnabled leaves the layout's own text size alone until this
     * is switched on.
     */
    public boolean textSizeEnabled = false;

    public RoomChatViewHolder(View itemView) {
        super(itemView);
        // ButterKnife binds against the runtime class, so views annotated in a subclass are set
        // before that subclass's bind(message) can run.
        ButterKnife.bind(this, itemView);
    }

    public abstract void bind(RoomChatMsgBean message);

    void bindUserClick(View view, UserInfo user) {
        if (user != null) {
            // A null user clears the listener, so a recycled row never reports the previous row's
            // user.
            view.setOnClickListener(v -> this.onUserClicked(user, v));
        } else {
            view.setOnClickListener(null);
        }
    }

    private static void onUserClicked(UserInfo user, View v) {
        LiveChatUserClickEvent event = new LiveChatUserClickEvent(user);
        CacheManager.getInstance().emit(event);
    }

    /**
     * Fallback order: a non-empty displayName wins, then the user's nickName, then empty text; an
     * empty displayName counts as missing.
     */
    protected void setNameText(TextView nameTv, String displayName, UserInfo user) {
        if (!TextUtils.isEmpty(displayName)) {
            nameTv.setText(displayName);
        } else if (user != null) {
            nameTv.setText(user.nickName);
        } else {
            nameTv.setText("");
        }
    }

    protected void setTextSizeIfEnabled(TextView tv, float size) {
        if (textSizeEnabled) {
            // COMPLEX_UNIT_PX takes size as raw pixels, not sp, so callers must pass an already
            // scaled value.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * 绑定用户名称，支持自定义显示名
     * 包含渐变色及 VIP 颜色逻辑
     */
    public static void bindNameColor(LinearGradientTextView tvName, String displayName, UserNameColorModel model, boolean isSpeaking, int defaultColorRes) {
        if (tvName == null) return;

        tvName.setText(displayName != null ? displayName : "");

        // The gradient needs both colour strings; if either is empty the solid-colour branch runs.
        // Color.parseColor throws IllegalArgumentException on a malformed string, and nothing here
        // catches it.
        if (model != null && !TextUtils.isEmpty(model.baseColor) && !TextUtils.isEmpty(model.lightColor)) {
            int color = Color.parseColor(model.baseColor);
            int highlightColor = Color.parseColor(model.lightColor);

            tvName.setBaseColor(color);
            tvName.setLightColor(highlightColor);
            tvName.setHasColorAnimation(true);

        } else {
            // The animation is switched off before the solid colour is set, or a recycled view
            // could keep drawing the previous row's gradient.
            tvName.setHasColorAnimation(false);
            if (isSpeaking) {
                tvName.setTextColor(ResourceUtils.getColor2(R.color.record_msg_edit_red));
            } else {
                tvName.setTextColor(ResourceUtils.getColor2(defaultColorRes));
            }
        }
    }

    public static void bindUserName(LinearGradientTextView tvName, UserInfo user, int defaultColorRes) {
        if (tvName == null) return;

        if (user != null) {
            tvName.setText(user.nickName != null ? user.nickName : "");

            // The gradient colours come from the effect found by extraBean.nameHighId, so
            // extraBean must be non-null whenever user is.
            final EffectModel model = EffectManager.getInstance().getNameHighById(user.extraBean.nameHighId);
            if (model != null && !TextUtils.isEmpty(model.color) && !TextUtils.isEmpty(model.highlightColor)) {
                int color = Color.parseColor(model.color);
                int highlightColor = Color.parseColor(model.highlightColor);

                tvName.setBaseColor(color);
                tvName.setLightColor(highlightColor);
                tvName.setHasColorAnimation(true);
            } else {
                tvName.setHasColorAnimation(false);
                // Without a usable effect, VIP users get the same red resource that bindNameColor
                // uses for a speaking user.
                if (user.isVip) {
                    tvName.setTextColor(ResourceUtils.getColor2(R.color.record_msg_edit_red));
                } else {
                    tvName.setTextColor(ResourceUtils.getColor2(defaultColorRes));
                }
            }
        } else {
            // With no user the animation is switched off and the default colour applied, so a
            // recycled view does not keep the previous row's colour.
            tvName.setHasColorAnimation(false);
            tvName.setTextColor(ResourceUtils.getColor2(defaultColorRes));
            tvName.setText("nono~");
        }
    }

    /**
     * 绑定尾灯
     */
    public void bindTailLight(TailLightView tailView, UserInfo user) {
        tailView.setTailLights(TailLightHelper.userTailLightsWithMode(user, true));
    }
}
