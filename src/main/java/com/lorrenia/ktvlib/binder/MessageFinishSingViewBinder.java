/*
 * Builds the chat-list row shown when a user finishes singing. onBindViewHolder2 casts the item to
 * MessageFinishSingBean, and bindHolder composes one spannable line in tvName: the singer's
 * clickable nickname, the finished-singing text and, when singer_starlight is positive, a star
 * count. The row is hidden when the message has no user or the fragment is not added.
 * Long-pressing the name emits the sender's uid and nickname to CacheManager.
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
import com.lorrenia.quasato.ktv.bean.MessageFinishSingBean;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.bean.MessageBaseBean;
import com.lorrenia.quasato.online.model.ItemInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import org.jetbrains.anko.b;

/**
 * 演唱完成的消息
 */

public class MessageFinishSingViewBinder extends ItemViewBinder implements View.OnLongClickListener {

    private Context context;
    private KtvRoomFragment fragment;

    public MessageFinishSingViewBinder(Context context, KtvRoomFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(RecyclerView.ViewHolder holder, Object item) {
        bindHolder((CommentViewHolder) holder, (MessageFinishSingBean) item);
    }

    /**
     * Inflates with the parent's context rather than the passed inflater. It also gives tvName the
     * SpanTouchHandler movement method so the user span inside it can receive touches.
     */
    protected CommentViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_sing_finish_normal, parent, false);
        CommentViewHolder holder = new CommentViewHolder(itemView);
        holder.tvName.setMovementMethod(SpanTouchHandler.getInstance());
        return holder;
    }

    protected void bindHolder(CommentViewHolder holder, MessageFinishSingBean item) {
        final UserInfo user = item.userBean;
        // The user span is built from the fragment, so it is only built while the fragment is
        // added. Otherwise, or when there is no user, the holder (which may be recycled) is hidden
        // rather than left showing old text.
        if(user != null && fragment.isAdded()) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The pieces passed to b.f, in order, are: the nickname plus two spaces with the user
            // span, a space, the finished-singing string, and a space.
            b.f(builder, user.nickName + "  ", KtvRoomHelper.instance.createUserSpan(fragment, user));
            b.f(builder, " ");
            b.f(builder, ResourceUtils.getString(R.string.party_room_singing_finish));
            b.f(builder, " ");

            // Example: singer_starlight 3 adds a space, the singer-stars label, a space, the
            // colored glyph, " x" in bold and "3" in bold. At 0 or below, the line ends after the
            // finished-singing text.
            if (item.singer_starlight > 0) {
                b.f(builder, " ");
                b.f(builder, ResourceUtils.getString(R.string.party_room_singing_finish_singer_stars));
                b.f(builder, " ");
                // The glyph is one character built from a fixed code point, and its shape comes
                // from the typeface cached under "gift_star_font".
                b.f(builder, new String(Character.toChars(0xe604)),
                        new StyledTypefaceSpan("", TypefaceCache.getTypeface("gift_star_font", context)),
                        new ForegroundColorSpan(Color.parseColor("#FF70D2")));
                b.f(builder, " x",
                        new StyleSpan(Typeface.BOLD));
                b.f(builder,
                        String.valueOf(item.singer_starlight),
                        new StyleSpan(Typeface.BOLD)
                );
            }
            holder.tvName.setText(builder);
            holder.tvName.setOnLongClickListener(this);
            // The tag carries the bean to onLongClick, which reads it back from the pressed view.
            holder.tvName.setTag(item);

            holder.rootView.setTag(item);
            holder.rootView.setVisibility(View.VISIBLE);
        } else {
            holder.rootView.setVisibility(View.GONE);
        }

        // Colors are set on every bind, hidden rows included, so a recycled holder always matches
        // the current night-mode flag.
        if (MessageBaseBean.isNightMode) {
            holder.tvName.setTextColor(ResourceUtils.getColor(R.color.white));
            holder.tvMsg.setTextColor(ResourceUtils.getColor(R.color.white));
        } else {
            holder.tvName.setTextColor(ResourceUtils.getColor(R.color.st_light_black));
            holder.tvMsg.setTextColor(ResourceUtils.getColor(R.color.st_light_black));
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A view without a bean tag reports the long click as unhandled.
        MessageFinishSingBean message = (MessageFinishSingBean) view.getTag();
        if (message == null) {
            return false;
        }

        try {
            // The ItemInfo is emitted only when checkLogin returns false. Any exception along the
            // way, such as from a null userBean, is printed, and the press still counts as
            // handled.
            if(null != fragment && !KtvRoomHelper.instance.checkLogin(view.getContext())) {
                CacheManager.getInstance().emit(new ItemInfo(message.userBean.uid,message.userBean.nickName));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_msg)
        TextView tvMsg;
        @BindView(R.id.root_view)
        View rootView;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
