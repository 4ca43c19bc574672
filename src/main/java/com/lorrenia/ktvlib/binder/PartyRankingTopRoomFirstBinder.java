/*
 * Shows the first-place entry of a party ranking as a single list row: cover, border, name,
 * number, counters and a multi-voice marker for the room wrapped in each PartyRankingRoomBean.
 * onCreateViewHolder2 inflates the row, keeps the inflater's context and, when a callback was
 * given, attaches a click listener. onBindViewHolder2 fills the views and stores the room on the
 * holder, and the listener reads that room when the row is tapped. The context is set only during
 * view creation, so images load only after at least one holder has been created.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.PartyRankingRoomBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;

public class PartyRankingTopRoomFirstBinder extends ItemViewBinder<PartyRankingRoomBean, PartyRankingTopRoomFirstBinder.TopRoomBinder> {

    /**
     * Given at construction; when null the item view gets no click listener.
     */
    private ActionCallback clickListener;
    /**
     * Taken from the inflater in onCreateViewHolder2 and shared by every holder; while null,
     * onBindViewHolder2 skips both image loads.
     */
    private Context context;

    public static class TopRoomBinder extends RecyclerView.ViewHolder {

        @BindView(R.id.rank_level_backgournd)
        ImageView rank_level_backgournd;
        @BindView(R.id.rank_level_txt)
        TextView rank_level_txt;
        @BindView(R.id.img_room_cover)
        ImageView img_room_cover;
        @BindView(R.id.img_room_cover_border)
        ImageView img_room_cover_border;
        @BindView(R.id.rank_room_level)
        ImageView rank_room_level;
        @BindView(R.id.rank_room_name)
        TextView rank_room_name;
        @BindView(R.id.rank_room_id)
        TextView rank_room_id;

        @BindView(R.id.rank_room_online)
        TextView rank_room_online;
        @BindView(R.id.rank_room_queue)
        TextView rank_room_queue;
        @BindView(R.id.rank_room_starlinght)
        TextView rank_room_starlinght;

        @BindView(R.id.img_room_multi_voice_mode_ll)
        LinearLayout roomMultiVoice;


        /**
         * The room from the last bind that got past the null checks, read by the click listener at
         * tap time; null until such a bind has run.
         */
        RoomBean room;

        public TopRoomBinder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public PartyRankingTopRoomFirstBinder(ActionCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override protected TopRoomBinder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        // With a null parent the inflater does not build layout params from the root's layout
        // attributes.
        View root = inflater.inflate(R.layout.item_party_ranking_top_first_room, null);
        context = inflater.getContext();
        TopRoomBinder holder = new TopRoomBinder(root);
        if (clickListener != null) {
            // The lambda reads holder.room when tapped, so a recycled holder reports the room it
            // currently shows.
            holder.itemView.setOnClickListener(v -> onRoomClick(holder, v));
        }
        return holder;
    }

    private void onRoomClick(TopRoomBinder holder, View v) {
        // holder.room is null if the row is tapped before any bind has stored a room.
        clickListener.onItemClick(holder.itemView, holder.room);
    }

    @Override protected void onBindViewHolder2(TopRoomBinder holder, PartyRankingRoomBean item) {
        RoomBean room = item == null ? null : item.room;
        // On a null item or room the method returns at once, so a recycled holder keeps the
        // previous row's texts and images.
        if (holder == null || room == null) return;

        holder.room = room;
        // The rank label is always "1", whatever the item says.
        holder.rank_level_txt.setText(String.valueOf(1));
        // A value above zero is used as a drawable resource id, and 0 hides the level icon.
        if (room.getRoomLevelImg() > 0) {
            holder.rank_room_level.setVisibility(View.VISIBLE);
            holder.rank_room_level.setBackgroundResource(room.getRoomLevelImg());
        } else {
            holder.rank_room_level.setVisibility(View.GONE);
        }

        holder.rank_room_name.setText(room.name == null ? "" : room.name);
        // room.index is inserted into the string resource for the room number line.
        holder.rank_room_id.setText(ResourceUtils.getString(R.string.party_ranking_top_room_id, room.index));

        holder.rank_room_online.setText(String.valueOf(room.onlineCount));
        holder.rank_room_queue.setText(String.valueOf(room.singerCount));
        holder.rank_room_starlinght.setText(String.valueOf(room.starlight));

        // mode 1 shows the multi-voice marker
        if (room.roomMode == 1) {
            holder.roomMultiVoice.setVisibility(View.VISIBLE);
        } else {
            holder.roomMultiVoice.setVisibility(View.GONE);
        }

        if (context != null) {
            GlideSdk.with(context)
                    .asBitmap()
                    .placeholder(R.drawable.place_holder_ktv_room_cover)
                    .load(room.coverImage)
                    .transform(new RoundedCorners(DimenUtils.dip2px(4f)))
                    .into(holder.img_room_cover);
            // An empty border URL clears the border background and any image already loaded into
            // the view by Glide.
            if (!TextUtils.isEmpty(room.borderImage)) {
                try {
                    GlideSdk.with(context)
                            .asBitmap()
                            .load(room.borderImage)
                            .into(holder.img_room_cover_border);
                } catch (Exception e) {
                    // If starting the load throws, only the background is cleared; any image
                    // already shown in the view stays.
                    holder.img_room_cover_border.setBackground(null);
                }
            } else {
                // Clearing cancels any pending border load for this view, so a late result from a
                // previous row cannot appear on this one.
                GlideSdk.with(context).clear(holder.img_room_cover_border);
                holder.img_room_cover_border.setImageDrawable(null);
                holder.img_room_cover_border.setBackground(null);
            }
        }
    }
}
