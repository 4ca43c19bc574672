/*
 * Binds one Recordings entry to a ranked chart row and styles the row by its adapter position.
 * Position 1 gets a taller cover ratio, larger text and a bitmap loaded with a gradient. Other
 * positions below 10 get mid-size text, positions from 10 to 99 get the plain rank background, and
 * position 100 and above hide the rank. A tap reports the bound recording and its position minus
 * one through RecordingClickListener.
 */
package com.lorrenia.quasato.discover.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.glidesdk.transform.bitmap.GradientTransformation;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

import java.util.Locale;

public class WorkChartDetailBinder extends ItemViewBinder<Recordings, WorkChartDetailBinder.ViewHolder> {

    private Context context;

    /**
     * May be null; a tap then does nothing.
     */
    private RecordingClickListener listener;

    public WorkChartDetailBinder(Context context, RecordingClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_discover_work_detail, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Attached once per holder; it reads holder.recording when tapped, so it reports the
        // recording bound most recently.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Adapter position 1 is reported as 0, and NO_POSITION (-1) as -2.
                    int pos = holder.getAdapterPosition() - 1;
                    listener.onRecordingClick(holder.recording, pos);
                }
            }
        });

        return holder;
    }

    @Override
    protected void onBindViewHolder2(@NonNull ViewHolder holder, @NonNull Recordings recordings) {
        // This must be set before the cover request below, because the bitmap callback compares
        // holder.recording with this recordings to drop stale results.
        holder.recording = recordings;
        holder.videotag.setVisibility(recordings.isVideo() ? View.VISIBLE : View.INVISIBLE);
        holder.title.setText(recordings.getSongName());
        holder.stagename.setText(recordings.getUser().stageName);

        // The rank text is the raw adapter position, so position 7 shows "7". Any value below 10
        // other than 1, including 0 or -1, takes the second branch.
        int pos = holder.getAdapterPosition();
        String rank = String.format(Locale.getDefault(), "%1$d", pos);
        float coverRatio = 1f;
        float titleSize = context.getResources().getDimension(R.dimen.text_size_12);
        float userSize = context.getResources().getDimension(R.dimen.text_size_10);
        int rankVisibility = View.VISIBLE;
        // Positions 1 through 9 keep this tops background, and also values below 1.
        int rankBgRes = R.drawable.bg_chart_work_rank_tops;
        // Cover ratio, text sizes and rank badge depend on the chart position
        if (pos == 1) {
            // 1.5 / 2.25 is about 0.667. Because this differs from 1, the cover further down takes
            // the gradient bitmap path.
            coverRatio = 1.5f / 2.25f;
            titleSize = context.getResources().getDimension(R.dimen.text_size_16);
            userSize = context.getResources().getDimension(R.dimen.text_size_12);
        } else if (pos < 10) {
            titleSize = context.getResources().getDimension(R.dimen.text_size_14);
            userSize = context.getResources().getDimension(R.dimen.text_size_12);
        } else if (pos < 100) {
            // For example, position 42 keeps the default 12 and 10 text sizes, and only the rank
            // background changes.
            rankBgRes = R.drawable.bg_chart_work_rank;
        } else {
            // Position 100 or above hides the rank, and resource 0 removes its background.
            rankVisibility = View.GONE;
            rankBgRes = 0;
        }

        // Only the position-1 branch changes coverRatio, so this exact comparison is the same as
        // pos != 1.
        if (coverRatio == 1f) {
            // Uses the small cover when it is non-empty, and otherwise falls back to cover_image.
            if (!TextUtils.isEmpty(recordings.recording.small_cover_image)) {
                GlideSdk.getRequestManager(context)
                        .load(recordings.recording.small_cover_image)
                        .into(holder.cover);
            } else {
                GlideSdk.getRequestManager(context)
                        .load(recordings.recording.cover_image)
                        .into(holder.cover);
            }
        } else {
            // The tall cover loads the full image as a bitmap with a gradient overlay and sets it
            // manually, only while the holder is still bound to this recording.
            GlideSdk.getRequestManager(context)
                    .asBitmap()
                    .load(recordings.recording.cover_image)
                    .transform(new GradientTransformation(context, 0, 1f / 12f, 1f, 0.75f))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (holder.recording == recordings) {
                                // Until this runs, the cover keeps whatever image it last showed,
                                // because this branch does not clear it.
                                holder.cover.setImageBitmap(resource);
                            }
                        }
                    });
        }

        // Set on every bind, so a recycled row that last held position 1 goes back to ratio 1.
        holder.root.setRatio(coverRatio);
        holder.rank.setText(rank);
        holder.rank.setVisibility(rankVisibility);
        holder.rank.setBackgroundResource(rankBgRes);
        // getDimension returns pixels, so the sizes are applied as COMPLEX_UNIT_PX to avoid
        // scaling them a second time.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        holder.stagename.setTextSize(TypedValue.COMPLEX_UNIT_PX, userSize);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.lyt_root)
        public EnhancedRelativeLayout root;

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

        /**
         * Written on each bind and read by the tap listener and by the bitmap callback's identity
         * check.
         */
        public Recordings recording;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * position is the adapter position minus one, as computed in the tap listener.
     */
    public interface RecordingClickListener {
        void onRecordingClick(Recordings recording, int position);
    }
}
