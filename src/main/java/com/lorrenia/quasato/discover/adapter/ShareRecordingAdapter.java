/*
 * Shows ranked recordings as fixed-width cards on top of BaseListAdapter, each card one third of
 * the screen wide. Each card loads a cover image and prints its one-based rank, with a highlighted
 * background for the top nine. It also marks videos and shows the song name and the performer's
 * stage name. buildViewHolder and onBindViewHolder hand off to inflateViewHolder and
 * bindViewHolder, and the items must be Recordings.
 */
package com.lorrenia.quasato.discover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.Recordings;

import java.util.Locale;

public class ShareRecordingAdapter extends BaseListAdapter {


    public ShareRecordingAdapter(Context context, OnItemClickListener onItemClickListener) {
        super(context, onItemClickListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_cover)
        public ImageView cover;
        @BindView(R.id.txt_rank)
        public TextView rank;
        @BindView(R.id.img_videotag)
        public ImageView videotag;
        @BindView(R.id.txt_title)
        public TextView title;
        @BindView(R.id.txt_stagename)
        public TextView stagename;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public RecyclerView.ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ShareRecordingAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(context).inflate(R.layout.item_discover_work_subitem, parent, false);
        // The params are RecyclerView.LayoutParams because inflate got the RecyclerView as parent.
        // Integer division sets the width, so a 1080 px or 1081 px screen gives 360 px cards,
        // three across.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();
        int screenWidth = DeviceUtils2.getScreenWidth();
        params.width = screenWidth / 3;
        return new ShareRecordingAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ShareRecordingAdapter.ViewHolder) viewHolder, position);
    }

    public void bindViewHolder(final ShareRecordingAdapter.ViewHolder holder, final int position){
        final Recordings recordings = (Recordings) items.get(position);
        // Prefers the small cover image and falls back to the full cover only when the small one
        // is null or empty.
        if(!TextUtils.isEmpty(recordings.recording.small_cover_image)){
            GlideSdk.getRequestManager(context).load(recordings.recording.small_cover_image).into(holder.cover);
        }else {
            GlideSdk.getRequestManager(context).load(recordings.recording.cover_image).into(holder.cover);
        }

        // The rank comes from the holder's adapter position plus one, not from the position
        // argument, so adapter position 0 shows "1".
        int realPos = holder.getAdapterPosition() + 1;
        holder.rank.setText(String.format(Locale.getDefault(), "%1$d", realPos));
        // Ranks 1 through 9 get the tops background, and rank 10 and above get the plain one.
        holder.rank.setBackgroundResource(realPos < 10 ? R.drawable.bg_chart_work_rank_tops : R.drawable.bg_chart_work_rank);
        // INVISIBLE keeps the tag's space, so title and stage name stay in place whether or not
        // the recording is a video.
        holder.videotag.setVisibility(recordings.isVideo() ? View.VISIBLE : View.INVISIBLE);

        holder.title.setText(recordings.getSongName());
        holder.stagename.setText(recordings.getUser().stageName);
    }
}
