/*
 * Renders the message shown when a chorus finishes. When both the lead singer and the chorus
 * singer are known and the fragment is added, the name line is built with a user span on each
 * nickname. If either singer earned starlight, a reward part with both counts follows. Otherwise
 * the whole row is hidden. Long press emits only the lead singer to `CacheManager`, and text
 * colours follow night mode in every case.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.TypefaceCache;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.helper.StyledTypefaceSpan;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.MessageChorusFinishSingBean;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.bean.MessageBaseBean;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.model.ItemInfo;

/**
 * 消息列表-完成合唱
 */
public class MessageFinishChorusSingViewBinder extends ItemViewBinder<MessageChorusFinishSingBean, MessageFinishChorusSingViewBinder.CommentViewHolder>
        implements View.OnLongClickListener {

    /**
     * Supplies the context for loading the `gift_star_font` typeface.
     */
    private Context context;
    /**
     * Passed to `createUserSpan` and checked with `isAdded()` during binding, so a null fragment
     * fails on bind.
     */
    private KtvRoomFragment fragment;

    public MessageFinishChorusSingViewBinder(Context context, KtvRoomFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    protected CommentViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_sing_finish_normal, parent, false);
        CommentViewHolder viewHolder = new CommentViewHolder(view);
        // The touch handler is set once per holder, so the user spans in `tvName` receive taps on
        // every later bind.
        viewHolder.tvName.setMovementMethod(SpanTouchHandler.getInstance6());
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder2(CommentViewHolder holder, MessageChorusFinishSingBean item) {
        UserInfo hostUser = item.userBean;
        UserInfo chorusUser = item.chorusSinger;
        // Both singers must be present and the fragment must be added, because `createUserSpan`
        // takes the fragment.
        if (hostUser != null && chorusUser != null && fragment.isAdded()) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Each nickname is passed with two trailing spaces together with a user span from
            // `createUserSpan`. The connecting words come from string resources.
            org.jetbrains.anko.b.f(ssb, hostUser.nickName + "  ", KtvRoomHelper.instance.createUserSpan(fragment, hostUser));
            org.jetbrains.anko.b.f(ssb, " ");
            org.jetbrains.anko.b.f(ssb, ResourceUtils.getString3(R.string.party_room_singing_finish_chorus_singer_and));
            org.jetbrains.anko.b.f(ssb, " ");
            org.jetbrains.anko.b.f(ssb, chorusUser.nickName + "  ", KtvRoomHelper.instance.createUserSpan(fragment, chorusUser));
            org.jetbrains.anko.b.f(ssb, " ");
            org.jetbrains.anko.b.f(ssb, ResourceUtils.getString3(R.string.party_room_singing_finish_collab));
            org.jetbrains.anko.b.f(ssb, " ");

            // The reward part appears if either count is above 0, and then both counts are
            // written. For example, singer 10 and chorus 0 shows `x10` for the host and `x0` for
            // the partner.
            if (item.singer_starlight > 0 || item.chorus_starlight > 0) {
                //奖励
                org.jetbrains.anko.b.f(ssb, " ");
                org.jetbrains.anko.b.f(ssb, hostUser.nickName + "  ",
                        KtvRoomHelper.instance.createUserSpan(fragment, hostUser));
                org.jetbrains.anko.b.f(ssb, ResourceUtils.getString3(R.string.party_room_singing_finish_chorus_has_received));
                org.jetbrains.anko.b.f(ssb, " ");
                // The single character from code point `0xE604` is drawn with the `gift_star_font`
                // typeface in colour `#FF70D2`. A bold `" x"` and the count follow it.
                org.jetbrains.anko.b.f(ssb, new String(Character.toChars(0xE604)),
                        new StyledTypefaceSpan("", TypefaceCache.getTypeface("gift_star_font", context)),
                        new ForegroundColorSpan(Color.parseColor("#FF70D2")));
                org.jetbrains.anko.b.f(ssb, " x", new StyleSpan(Typeface.BOLD));
                org.jetbrains.anko.b.f(ssb, String.valueOf(item.singer_starlight), new StyleSpan(Typeface.BOLD));
                org.jetbrains.anko.b.f(ssb, " ");
                org.jetbrains.anko.b.f(ssb, ResourceUtils.getString3(R.string.party_room_singing_finish_chorus_singer_and));
                org.jetbrains.anko.b.f(ssb, " ");
                org.jetbrains.anko.b.f(ssb, chorusUser.nickName + "  ", KtvRoomHelper.instance.createUserSpan(fragment, chorusUser));
                org.jetbrains.anko.b.f(ssb, ResourceUtils.getString3(R.string.party_room_singing_finish_chorus_second_singer_got));
                org.jetbrains.anko.b.f(ssb, " ");
                org.jetbrains.anko.b.f(ssb, new String(Character.toChars(0xE604)),
                        new StyledTypefaceSpan("", TypefaceCache.getTypeface("gift_star_font", context)),
                        new ForegroundColorSpan(Color.parseColor("#FF70D2")));
                org.jetbrains.anko.b.f(ssb, " x", new StyleSpan(Typeface.BOLD));
                org.jetbrains.anko.b.f(ssb, String.valueOf(item.chorus_starlight), new StyleSpan(Typeface.BOLD));
            }
            // Only `tvName` gets the long-click listener, but both views carry the tag.
            holder.tvName.setText(ssb);
            holder.tvName.setOnLongClickListener(this);
            holder.tvName.setTag(item);
            holder.rootView.setTag(item);
            holder.rootView.setVisibility(View.VISIBLE);
        } else {
            // A row missing either singer, or bound while the fragment is not added, is hidden
            // rather than removed from the list.
            holder.rootView.setVisibility(View.GONE);
        }

        // Colours are set even on a hidden row: white in night mode and light black otherwise.
        if (MessageBaseBean.isNightMode) {
            holder.tvName.setTextColor(ResourceUtils.getColor2(R.color.white));
            holder.tvMsg.setTextColor(ResourceUtils.getColor2(R.color.white));
        } else {
            holder.tvName.setTextColor(ResourceUtils.getColor2(R.color.st_light_black));
            holder.tvMsg.setTextColor(ResourceUtils.getColor2(R.color.st_light_black));
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // A tag exists only after a visible bind, which required a non-null `userBean`.
        MessageChorusFinishSingBean bean = (MessageChorusFinishSingBean) v.getTag();
        if (bean == null) {
            return false;
        }
        try {
            // Only the lead singer (`userBean`) is emitted, never `chorusSinger`, and only when
            // `checkLogin` returns false.
            if (fragment != null && !KtvRoomHelper.instance.checkLogin(v.getContext())) {
                UserInfo user = bean.userBean;
                ItemInfo itemInfo = new ItemInfo(user.uid, user.nickName);
                CacheManager.getInstance().emit(itemInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any tagged long press is consumed, even when nothing is emitted.
        return true;
    }


    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_msg)
        TextView tvMsg;
        @BindView(R.id.root_view)
        View rootView;

        CommentViewHolder(View view) {
            super(view);
            // `ButterKnife.bind` fills the three fields, and it runs before `onCreateViewHolder2`
            // sets the touch handler on `tvName`.
            ButterKnife.bind(this, view);
        }
    }
}
