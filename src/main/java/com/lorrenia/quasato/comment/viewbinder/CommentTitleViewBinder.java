/*
 * Renders the comment-section header for one source id. The title shows the pluralised comment
 * count, and a hint appears when there are no comments. Tapping the hint emits a TextHolder for
 * the source id through CacheManager and logs an add-first-comment event for the current player
 * item.
 */
package com.lorrenia.quasato.comment.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.CommentLogger;
import com.lorrenia.quasato.comment.bean.CommentTitleBean;
import com.lorrenia.quasato.comment.input.model.TextHolder;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.player.media.PlayerItem;

public class CommentTitleViewBinder extends ItemViewBinder<CommentTitleBean, CommentTitleViewBinder.CommentTitleHolder> {

    /**
     * Fixed per binder; every header row it creates emits and logs against this id, not against
     * anything in the bean.
     */
    private String sourceId;

    public CommentTitleViewBinder(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    protected CommentTitleHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_detail_comment_title, parent, false);
        CommentTitleHolder holder = new CommentTitleHolder(rootView);
        // Set once when the holder is created, so the handler uses the binder's sourceId rather
        // than the bound item.
        holder.tvNoCommentHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextHolder textHolder = new TextHolder(sourceId);
                CacheManager.getInstance().emit(textHolder);
                // The TextHolder has already been emitted at this point; when no item is playing,
                // only the log call is skipped.
                PlayerItem playerItem = PlayDataManager.INSTANCE.getCurrentItem();
                if (playerItem != null) {
                    CommentLogger.logPlayAddComment("add_first_comment", sourceId, 0, playerItem.getMediaType(), null);
                }
            }
        });
        return holder;

    }

    @Override
    protected void onBindViewHolder2(@NonNull CommentTitleHolder holder, @NonNull CommentTitleBean item) {
        // Only an exact zero shows the hint; a negative count hides it. The hot header treats zero
        // or below as empty.
        if (item.getCommentCount() == 0) {
            holder.tvNoCommentHint.setVisibility(View.VISIBLE);
        } else {
            holder.tvNoCommentHint.setVisibility(View.GONE);
        }
        // The plural resource picks its wording from the count, so a count of 1 and a count of 5
        // can read differently.
        String text = ResourceUtils.getQuantityString2(R.plurals.comment_title_item_num, item.getCommentCount());
        holder.tvTitleName.setText(text);

    }

    static class CommentTitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_play_title_name)
        TextView tvTitleName;
        @BindView(R.id.item_play_no_comment_hint)
        TextView tvNoCommentHint;

        public CommentTitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
