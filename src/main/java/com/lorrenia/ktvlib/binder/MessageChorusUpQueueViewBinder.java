/*
 * Shows chorus-queue notices in a KTV room comment list and handles long presses on them.
 * onBindViewHolder2 builds a spannable line from the user's short nickname, a start-collab string
 * and the song name, and each clickable part carries a ProfileClickSpan tied to the hosting
 * fragment. The row's background and the span flag depend on variant, where 1 selects the dark
 * look. The bean is stored as the view tag so that onLongClick can read it back.
 */
package com.lorrenia.ktvlib.binder;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.helper.ProfileClickSpan;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.MessageChorusUpQueueBean;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.bean.MessageBaseBean;
import com.lorrenia.quasato.online.model.ItemInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import org.jetbrains.anko.b;

public class MessageChorusUpQueueViewBinder extends ItemViewBinder<MessageChorusUpQueueBean, MessageChorusUpQueueViewBinder.CommentViewHolder> implements
        View.OnLongClickListener {
    private int variant = 0;

    private KtvRoomFragment fragment;
    private Activity activity;

    public MessageChorusUpQueueViewBinder(Activity activity, KtvRoomFragment fragment) {
        this(activity, fragment, 0);
    }

    public MessageChorusUpQueueViewBinder(Activity activity, KtvRoomFragment fragment, int variant) {
        this.activity = activity;
        this.fragment = fragment;
        this.variant = variant;
    }

    @Override
    protected CommentViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_queue_chorus_up_normal, parent, false);

        CommentViewHolder holder = new CommentViewHolder(view);
        // Clickable spans need a movement method to receive touches, so it is set once for each
        // created holder.
        holder.tvName.setMovementMethod(SpanTouchHandler.getInstance());
        return holder;
    }

    @Override
    protected void onBindViewHolder2(CommentViewHolder holder, MessageChorusUpQueueBean item) {
        UserInfo userBean = item.userBean;
        // The row is hidden and no text is built when the user is missing or the fragment is not
        // added, since building the spans calls getChildFragmentManager, which needs an attached
        // fragment.
        if (userBean == null || !fragment.isAdded()) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // 用户名 ＋ 空格 + 合唱文案 + 空格 + 歌曲名
        b.f(builder, userBean.getShortNickName() + "  ", new ProfileClickSpan(fragment.getChildFragmentManager(), fragment.getAdvanceCallback(), userBean, variant == 1));
        b.f(builder, " ");
        b.f(builder, ResourceUtils.getString(R.string.start_collab));
        b.f(builder, " ");
        b.f(builder, item.queueItem.song_name, new ProfileClickSpan(fragment.getChildFragmentManager(), fragment.getAdvanceCallback(), null, variant == 1));


        holder.tvName.setText(builder);
        holder.tvName.setTag(item);
        // Both the text and the root carry the bean as their tag and this binder as their
        // long-click listener, so a long press on either one reaches onLongClick with the same
        // item.
        holder.tvName.setOnLongClickListener(this);
        holder.rootView.setTag(item);
        holder.rootView.setOnLongClickListener(this);
        // The white background is used only when variant is not 1 and night mode is off; variant 1
        // or night mode gets the dark one.
        if (variant != 1 && !MessageBaseBean.isNightMode) {
            holder.flexLayout.setBackgroundResource(R.drawable.bg_party_chorus_up_queue_white);
        } else {
            holder.flexLayout.setBackgroundResource(R.drawable.bg_party_chorus_up_queue_dark);
        }
        holder.rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onLongClick(View view) {
        MessageChorusUpQueueBean bean = (MessageChorusUpQueueBean) view.getTag();
        // Without a tag the long press is not consumed. With a tag it is always consumed, even if
        // the emit below fails.
        if (bean == null) return false;
        try {
            // The user's uid and nickname are emitted through CacheManager only when a fragment
            // exists and checkLogin returns false. Any exception is printed and swallowed.
            if (fragment != null && !KtvRoomHelper.instance.checkLogin(view.getContext())) {
                CacheManager.getInstance().emit(new ItemInfo(bean.userBean.uid, bean.userBean.nickName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.bt_join)
        TextView btJoin;
        @BindView(R.id.root_view)
        View rootView;
        @BindView(R.id.flex_layout)
        View flexLayout;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
