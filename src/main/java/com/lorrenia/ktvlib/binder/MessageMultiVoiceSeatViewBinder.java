/*
 * Renders one chat row announcing that a user took or left a multi-voice seat. onCreateViewHolder2
 * inflates the row and gives the name text a span touch handler. onBindViewHolder2 casts the
 * holder and builds a spannable message from the bean's user, type, seat id and star count. The
 * row is hidden when the bean has no user, the fragment is not added, or the type matches no case.
 * The text view and root view both carry the bean as their tag and this binder as their long-press
 * listener, and onLongClick reads that tag back.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.lorrenia.quasato.ktv.bean.MessageMultiVoiceSeatBean;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.model.ItemInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import org.jetbrains.anko.b;

public class MessageMultiVoiceSeatViewBinder extends ItemViewBinder<MessageMultiVoiceSeatBean, RecyclerView.ViewHolder> implements View.OnLongClickListener {

    /**
     * Used for the isAdded check, for building user spans, and as a null guard in onLongClick;
     * context is only used for the typeface lookup.
     */
    private KtvRoomFragment fragment;
    private Context context;

    public MessageMultiVoiceSeatViewBinder(Context context, KtvRoomFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createCommentViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(@NonNull RecyclerView.ViewHolder holder, @NonNull MessageMultiVoiceSeatBean item) {
        bindCommentViewHolder((CommentViewHolder) holder, item);
    }

    @NonNull
    protected CommentViewHolder createCommentViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_seat_opt_normal, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        // Setting the movement method once at creation lets the clickable spans set during every
        // later bind receive touches.
        holder.tvName.setMovementMethod(SpanTouchHandler.getInstance());
        return holder;
    }

    protected void bindCommentViewHolder(@NonNull CommentViewHolder holder, @NonNull MessageMultiVoiceSeatBean item) {
        UserInfo senderSpan = item.userBean;
        if (senderSpan == null || !fragment.isAdded()) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The user span is handed to b.f together with the nickname and two spaces.
        ClickableSpan userSpan = KtvRoomHelper.instance.createUserSpan(fragment, senderSpan);
        b.f(builder, senderSpan.nickName + "  ", userSpan);
        b.f(builder, " ");
        // Holders are recycled, so the plain style is restored first. Otherwise a row highlighted
        // for an earlier bean would keep its white text and gradient background.
        setHighlighted(holder.tvName, false);
        String text = "";
        if (item.type == 1) {
            // Seat id 100 uses the host-seat string; any other id is formatted with its index from
            // getSeatIndex, so seat 202 gives 6.
            text = item.seatId == 100 ? ResourceUtils.getString(R.string.party_multi_voice_taken_host_seat) : ResourceUtils.getFormattedString(R.string.party_multi_voice_taken_seat, getSeatIndex(item.seatId));
            b.f(builder, text);
        } else if (item.type == 4
                || item.type == 2
                || item.type == 5) {
            // Types 4, 2 and 5 all produce the left-seat text, chosen by seat id the same way as
            // for type 1.
            text = item.seatId == 100 ? ResourceUtils.getString(R.string.party_multi_voice_left_host_seat) : ResourceUtils.getFormattedString(R.string.party_multi_voice_left_seat, getSeatIndex(item.seatId));
            b.f(builder, text);
            // The star count part is added only when starLight is positive; zero or a negative
            // value shows only the left-seat text.
            if (item.starLight > 0) {
                b.f(builder, " ");
                b.f(builder, ResourceUtils.getString(R.string.party_room_singing_finish_singer_stars));
                b.f(builder, " ");
                // 插入星星
                b.f(builder, new String(Character.toChars(0xe604)),
                        new StyledTypefaceSpan("", TypefaceCache.getTypeface("gift_star_font", context)),
                        new ForegroundColorSpan(Color.parseColor("#FF70D2")));
                // 插入“x”
                b.f(builder, " x", new StyleSpan(Typeface.BOLD));
                // 插入数字
                b.f(builder, String.valueOf(item.starLight), new StyleSpan(Typeface.BOLD));

                // Type 5 shows the star count but keeps the plain style, while types 2 and 4 with
                // stars switch to the highlighted style.
                if (item.type != 5) {
                    setHighlighted(holder.tvName, true);
                }
            }
        }

        // text stays empty only when type is none of 1, 2, 4 or 5, so such beans hide the row
        // instead of showing just the nickname.
        if (!TextUtils.isEmpty(text)) {
            holder.tvName.setText(builder);
            holder.tvName.setTag(item);
            holder.tvName.setOnLongClickListener(this);
            holder.rootView.setTag(item);
            holder.rootView.setOnLongClickListener(this);
            holder.rootView.setVisibility(View.VISIBLE);
        } else {
            holder.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Highlighted means white text on the gradient background, padded by the margin_normal_10, _5,
     * _40 and _5 dimensions (left, top, right, bottom). Plain means the c_FF989898 color, no
     * background and zero padding. A null view is ignored.
     */
    private void setHighlighted(TextView textView, boolean isHighlighted) {
        if (textView != null) {
            if (isHighlighted) {
                textView.setTextColor(ResourceUtils.getColor(R.color.white));
                textView.setBackground(ResourceUtils.getDrawable(R.drawable.bg_ktv_comment_rectangle_gradient_two));
                textView.setPadding((int) ResourceUtils.getDimension(R.dimen.margin_normal_10),
                        (int) ResourceUtils.getDimension(R.dimen.margin_normal_5),
                        (int) ResourceUtils.getDimension(R.dimen.margin_normal_40),
                        (int) ResourceUtils.getDimension(R.dimen.margin_normal_5));
            } else {
                textView.setTextColor(ResourceUtils.getColor(R.color.c_FF989898));
                textView.setBackground(null);
                textView.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The tag is the bean stored during bind; a view with no tag returns false and leaves the
        // long press unconsumed.
        MessageMultiVoiceSeatBean messageCommentBean = (MessageMultiVoiceSeatBean) v.getTag();
        if (messageCommentBean == null) return false;
        try {
            // An ItemInfo with the sender's uid and nickname is emitted through CacheManager only
            // when fragment is set and checkLogin returns false. Any exception is printed and the
            // press still counts as handled.
            if (fragment != null && !KtvRoomHelper.instance.checkLogin(v.getContext())) {
                CacheManager.getInstance().emit(new ItemInfo(messageCommentBean.userBean.uid, messageCommentBean.userBean.nickName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * seatId 转 数组index
     */
    private int getSeatIndex(int seatId) {
        // Maps seat ids 100–104 to indexes 0–4 and 201–204 to 5–8. Any other id falls through to
        // 0, the same value as the host seat.
        int result = 0;
        switch (seatId) {
            case 100:
                result = 0;
                break;
            case 101:
                result = 1;
                break;
            case 102:
                result = 2;
                break;
            case 103:
                result = 3;
                break;
            case 104:
                result = 4;
                break;
            case 201:
                result = 5;
                break;
            case 202:
                result = 6;
                break;
            case 203:
                result = 7;
                break;
            case 204:
                result = 8;
                break;
        }
        return result;
    }

    /**
     * Holds the row root and the name text; ButterKnife.bind fills both from the layout in the
     * constructor.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root_view)
        View rootView;
        @BindView(R.id.tv_name)
        TextView tvName;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
