/*
 * Binds an UpNextRecording to one row of the Up Next list. The row shows a rounded cover image,
 * the song title, the author's stage name, an optional grade, a play-count line, a video marker
 * and a Sing or Join button label. It also shows a wave indicator when PlayerFacade reports the
 * item as playing. onCreateViewHolder2 and onBindViewHolder2 hand off to createViewHolder and
 * bindItem. Row taps and sing-area taps each look up the holder's position when tapped and report
 * it, with the item, to the UpNextItemListener given to the constructor.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.util.TextFormatter;
import com.lorrenia.quasato.view.PlayStatusBar;

public class UpNextContentViewBinder extends ItemViewBinder<UpNextRecording, UpNextContentViewBinder.UpNextViewHolder> {

    /**
     * Called directly on every accepted tap, so the constructor argument must be non-null if rows
     * can be tapped.
     */
    private UpNextItemListener listener;

    public UpNextContentViewBinder(UpNextItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected UpNextViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(UpNextViewHolder holder, UpNextRecording item) {
        bindItem(holder, item);
    }

    protected UpNextViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_play_up_next, parent, false);
        return new UpNextViewHolder(v);
    }

    /**
     * The position comes from getHolderPosition at tap time, and NO_POSITION drops the tap.
     */
    private void handleItemClick(UpNextViewHolder holder, UpNextRecording item, View v) {
        int position = getHolderPosition(holder);
        if (position != RecyclerView.NO_POSITION) {
            listener.onItemClick(position, item);
        }
    }

    protected void bindItem(final UpNextViewHolder holder, final UpNextRecording item) {

        // The load uses the image view's context. The song placeholder shows while loading and on
        // error, and the corners are rounded by 3 dp converted to pixels.
        GlideSdk.getRequestManager(holder.image.getContext()).load(item.recording.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .transform(new RoundedCorners(DimenUtils.dpToPx(3.0F)))
                .into(holder.image);
        // The title falls back to an empty string when there is no song or its title is empty, so
        // a recycled row never keeps the previous title.
        String title = "";
        if (item.song != null && !TextUtils.isEmpty(item.song.title)) {
            title = item.song.title;
        }
        holder.title.setText(ResourceUtils.wrapIfRtlStart(title));

        holder.author.setText(ResourceUtils.wrapIfRtlStart(item.user.stageName));
        SpannableStringBuilder grade = new SpannableStringBuilder();
        // The grade is styled bold in main_feed_title_grade_color at size 12 and followed by three
        // spaces. With no grade the view is set to GONE, so a recycled row never shows an old
        // grade.
        if (!TextUtils.isEmpty(item.recording.grade)) {
            int colorTemp = ResourceUtils.getColor(R.color.main_feed_title_grade_color);
            grade.append(TextFormatter.styleBoldText(item.recording.grade, colorTemp, 12))
                    .append("   ");
            holder.detailGrade.setText(ResourceUtils.wrapIfRtlStart(grade));
            holder.detailGrade.setVisibility(View.VISIBLE);
        } else {
            holder.detailGrade.setVisibility(View.GONE);
        }
        SpannableStringBuilder content = new SpannableStringBuilder();
        // A views count of 0 or 1 picks the single string, and anything larger picks the plural
        // one. For example, 1 uses play_detail_userinfo_play_single, while 2500 uses
        // play_detail_userinfo_play_more with the compact form of 2500.
        content.append(item.recording.views <= 1
                ? ResourceUtils.getFormattedString(R.string.play_detail_userinfo_play_single,
                TextFormatter.formatCompactInt(item.recording.views))
                : ResourceUtils.getFormattedString(R.string.play_detail_userinfo_play_more,
                TextFormatter.formatCompactInt(item.recording.views)));
        holder.detail.setText(ResourceUtils.wrapIfRtlStart(content));

        if (item.isVideo()) {
            holder.ivPlayVideoType.setVisibility(View.VISIBLE);
        } else {
            holder.ivPlayVideoType.setVisibility(View.GONE);
        }
        if (item.recording.isCollabInvite()) {
            holder.btn.setText(ResourceUtils.getString(R.string.join));
        } else {
            holder.btn.setText(ResourceUtils.getString(R.string.SING));
        }
        // The sing area hides the soft keyboard through its window token before reporting. It
        // checks the position the same way handleItemClick does.
        holder.sing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboardForBinder(view.getWindowToken());
                int position = getHolderPosition(holder);
                if (position != RecyclerView.NO_POSITION) {
                    listener.onSingClick(position, item);
                }
            }
        });
        holder.itemView.setOnClickListener(v -> handleItemClick(holder, item, v));
        holder.musicWaveBarView
                .setWaveColor(ResourceUtils.getColor(R.color.common_play_status_bar_light));
        // The wave bar and the cover overlay share visibility and are shown only while
        // PlayerFacade reports this item as playing. The check runs at bind time, so the row must
        // be rebound for a change in playback to show.
        if (PlayerFacade.isPlaying(item)) {
            holder.musicWaveBarView.setVisibility(View.VISIBLE);
            holder.ivPlayCover.setVisibility(View.VISIBLE);
        } else {
            holder.musicWaveBarView.setVisibility(View.GONE);
            holder.ivPlayCover.setVisibility(View.GONE);
        }
    }

    /**
     * Static nested class whose fields are set by the generated binding during ButterKnife.bind.
     * btn is package-private, while the other fields are public.
     */
    static class UpNextViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_play_up_next_image)
        public ImageView image;
        @BindView(R.id.iv_play_video_type)
        public ImageView ivPlayVideoType;
        @BindView(R.id.iv_play_cover)
        public ImageView ivPlayCover;
        @BindView(R.id.item_play_up_next_name)
        public TextView title;
        @BindView(R.id.item_play_up_next_author)
        public TextView author;
        @BindView(R.id.item_play_up_next_detail)
        public TextView detail;
        @BindView(R.id.item_play_up_next_detail_grade)
        public TextView detailGrade;
        @BindView(R.id.item_play_up_next_sing)
        public View sing;
        @BindView(R.id.item_play_line)
        public View line;
        @BindView(R.id.item_play_up_next_music_wave)
        public PlayStatusBar musicWaveBarView;
        @BindView(R.id.item_play_up_next_btn)
        TextView btn;

        public UpNextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * onSingClick fires from the sing area and onItemClick from the rest of the row. Both receive
     * the position found at tap time.
     */
    public interface UpNextItemListener {

        void onSingClick(int position, UpNextRecording item);

        void onItemClick(int position, UpNextRecording item);
    }

}
