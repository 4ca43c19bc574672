/*
 * Lists recordings in a chart of fixed-width cells, each showing a cover, a rank badge, a video
 * tag, the song name and the singer's stage name. The width of every cell is fixed when its holder
 * is built, from the constructor's value or a third of the screen width. Binding reads the
 * recording at the position from the base adapter's items.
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

public class WorkChartAdapter extends BaseListAdapter<Recordings, WorkChartAdapter.ViewHolder> {

    /**
     * -1 means no width was given; any value of zero or less falls back to a third of the screen
     * width.
     */
    private int columnWidth = -1;

    public WorkChartAdapter(Context context, OnItemClickListener listener) {
        super(context, listener);
    }

    public WorkChartAdapter(Context context, OnItemClickListener listener, int columnWidth) {
        super(context, listener);
        this.columnWidth = columnWidth;
    }

    @Override
    public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_discover_work_subitem, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (columnWidth <= 0) {
            // The width is integer-divided, e.g. a screen width of 1080 gives 360 per cell, and
            // 1000 gives 333.
            lp.width = DeviceUtils2.getScreenWidth() / 3;
        } else {
            lp.width = columnWidth;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Recordings model = items.get(position);
        // The small cover is preferred; the full cover is loaded only when the small one is null
        // or empty.
        if (!TextUtils.isEmpty(model.recording.small_cover_image)) {
            GlideSdk.getRequestManager(context).load(model.recording.small_cover_image).into(holder.cover);
        } else {
            GlideSdk.getRequestManager(context).load(model.recording.cover_image).into(holder.cover);
        }
        // The rank is the holder's adapter position plus one, so position 0 shows 1; only ranks 1
        // to 9 get the top badge background.
        int pos = holder.getAdapterPosition() + 1;
        holder.rank.setText(String.format(Locale.getDefault(), "%1$d", pos));
        holder.rank.setBackgroundResource(pos < 10 ? R.drawable.bg_chart_work_rank_tops : R.drawable.bg_chart_work_rank);

        // INVISIBLE keeps the tag's space in the cell whether or not it shows.
        holder.videotag.setVisibility(model.isVideo() ? View.VISIBLE : View.INVISIBLE);
        holder.title.setText(model.getSongName());
        holder.stagename.setText(model.getUser().stageName);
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

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
