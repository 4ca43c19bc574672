/*
 * Lists saved recordings with a checkbox each, so the user can pick which ones to clear. The
 * adapter keeps the caller's List reference and binds cover, name, a time-limited "new" tag, a
 * video icon, file size and recording time from each MyRecordings entry. Checkbox clicks are
 * reported to the OnItemCheckedListener given to the constructor, with the bound position and the
 * new checked state. The adapter never writes that state back to the recording. Because a rebind
 * calls setChecked(recording.isChecked()), the listener's owner must update the recording for a
 * change to survive rebinding.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.date.DateFormat2;
import com.lorrenia.framework.utils.date.DateFormatUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.util.TextFormatter;

import java.util.List;

/**
 * 演唱内存清除Adapter
 */

public class ClearRecordingCacheAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private OnItemCheckedListener listener;


    private List<MyRecordings> recordings;

    public ClearRecordingCacheAdapter(Context context, List<MyRecordings> recordings, OnItemCheckedListener listener) {
        this.context = context;
        this.recordings = recordings;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_clear_recording_cache_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyRecordings recording = recordings.get(position);

        ViewHolder h = (ViewHolder) holder;
        h.recording = recording;

        // The same placeholder covers both loading and failed loads, and circleCrop rounds the
        // cover before it is set.
        GlideSdk.getRequestManager(CommonUtils.getContext()).load(recording.getCoverPath())
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .circleCrop()
                .into(h.ivCover);

        h.tvName.setText(recording.getSongName());

        // recordings older than a week, or already opened in drafts, get no "new" tag
        if (!DateFormatUtils.isExpired(recording.getCreateAt(), 1000 * 60 * 60 * 24 * 7) && !recording.isClickedInDrafts()) {
            h.ivTag.setImageResource(R.drawable.icon_savelocal_tag_new);
        } else {
            // Clearing the bitmap matters because holders are recycled and would otherwise keep a
            // previous row's tag.
            h.ivTag.setImageBitmap(null);
        }

        if (recording.getRecordingType() != 2) {
            // Visibility is reset to VISIBLE explicitly because a recycled holder may have been
            // set to GONE.
            h.ivRecordType.setVisibility(View.VISIBLE);
            h.ivRecordType.setImageResource(R.drawable.icon_isvideo);
        } else {
            h.ivRecordType.setVisibility(View.GONE);
        }

        // When the size is null the view is cleared.
        if (recording.getRecordingFileSize() != null) {
            // The Long is unboxed and widened to double for TextFormatter.formatFileSize.
            String formaterSize = TextFormatter.formatFileSize((double) recording.getRecordingFileSize().longValue());
            h.tvFileSize.setText(formaterSize);
        } else {
            h.tvFileSize.setText("");
        }

        h.tvTime.setText(DateFormatUtils.format(recording.getRecordingTime(), DateFormat2.YYYY_MM_DD_HH_MM));

        h.cbIsSelect.setChecked(recording.isChecked());

        // The CheckBox toggles itself before this listener fires, so isChecked() here is the new
        // state; position is the value passed to this bind.
        h.cbIsSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemChecked(position, h.cbIsSelect.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return recordings != null ? recordings.size() : 0;
    }

    public interface OnItemCheckedListener {
        void onItemChecked(int position, boolean isChecked);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        MyRecordings recording;
        @BindView(R.id.cb_view_clear_recording_cache_item)
        CheckBox cbIsSelect;
        @BindView(R.id.iv_cover_view_clear_recording_cache_item)
        ImageView ivCover;
        @BindView(R.id.tv_name_view_clear_recording_cache_item)
        TextView tvName;
        @BindView(R.id.tv_grade_view_clear_recording_cache_item)
        TextView tvGrade;
        @BindView(R.id.iv_tag_view_clear_recording_cache_item)
        ImageView ivTag;
        @BindView(R.id.iv_record_type_view_clear_recording_cache_item)
        ImageView ivRecordType;
        @BindView(R.id.tv_filesize_view_clear_recording_cache_item)
        TextView tvFileSize;
        @BindView(R.id.tv_time_view_clear_recording_cache_item)
        TextView tvTime;
        View rootView = null;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, rootView);
        }
    }
}
