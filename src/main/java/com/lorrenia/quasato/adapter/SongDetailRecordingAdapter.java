/*
 * Lists a song's recordings on top of LoadMoreAdapter, which builds each row through
 * createItemViewHolder and runs its own binding first. Each row shows the uploader's avatar with a
 * verified badge, the name with VIP and noble styling, and the publish time. An optional
 * RecordingListener receives avatar taps with the user id, and row taps with the full list, the
 * tapped item and its position.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.view.viewHolder.SongDetailNewRecordingViewHolder;

import java.util.List;

public class SongDetailRecordingAdapter extends LoadMoreAdapter<Recordings> {
    /**
     * Null until setListener is called. Both click handlers check it and do nothing without one.
     */
    private RecordingListener listener;

    public void setListener(RecordingListener listener) {
        this.listener = listener;
    }

    public SongDetailRecordingAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_song_detail_new_recording, parent, false);
        return new SongDetailNewRecordingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Recordings data = getItems().get(position);
        // A null entry gets only the base binding and no listeners.
        if (data == null) {
            return;
        }
        SongDetailNewRecordingViewHolder viewHolder = (SongDetailNewRecordingViewHolder) holder;

        // The badge is hidden whenever either the user or its verified info is missing, so a
        // recycled row cannot keep an old badge.
        if (data.user != null && data.user.verifiedInfo != null) {
            viewHolder.itemNewRecordingHeadIv.setVerifiedType(data.user.verifiedInfo.verifiedType);
        } else {
            viewHolder.itemNewRecordingHeadIv.hideVerified();
        }
        // The user fields below are read only when user is non-null.
        if (data.user != null) {
            viewHolder.itemNewRecordingHeadIv.setAvatarUrl(data.user.avatar);

            viewHolder.itemNewRecordingAuthorTv.setName(data.user.stageName);
            viewHolder.itemNewRecordingAuthorTv.setVipLevel(data.user.vipLevel);
            viewHolder.itemNewRecordingAuthorTv.setTextColor(data.user.isVip ? ResourceUtils.getColor2(R.color.common_base_color) : ResourceUtils.getColor2(R.color.text_title_color_primary));

            // The noble image shows only for a noble user who is visible as noble. The name colour
            // animation runs only when both colours are non-empty.
            if (data.user.isNoble && data.user.isNobleVisiable) {
                viewHolder.itemNewRecordingAuthorTv.setNobleUserImg(data.user.nobleUserModel.nobleImage);
                if (!StringUtils.isEmpty(data.user.userNameColorModel.baseColor) && !StringUtils.isEmpty(data.user.userNameColorModel.lightColor)) {
                    viewHolder.itemNewRecordingAuthorTv.setNameColors(data.user.userNameColorModel.baseColor, data.user.userNameColorModel.lightColor);
                    viewHolder.itemNewRecordingAuthorTv.setColorAnimationStart(true);
                } else {
                    viewHolder.itemNewRecordingAuthorTv.setColorAnimationStart(false);
                }
            } else {
                viewHolder.itemNewRecordingAuthorTv.setNobleUserImg("");
                viewHolder.itemNewRecordingAuthorTv.setColorAnimationStart(false);
            }
        }

        viewHolder.itemNewRecordingTimeTv.setText(CommonUtils.formatDate(data.recording.publish_time));

        viewHolder.itemNewRecordingHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a row without a user are ignored.
                if (listener != null && data.user != null) {
                    listener.onUserClick(data.user.userID);
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Every item is a Recordings, so the bind-time position indexes the passed
                    // list directly without remapping.
                    listener.onRecordingClick(getItems(), data, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public interface RecordingListener {
        void onUserClick(String userId);

        void onRecordingClick(List<Recordings> items, Recordings recordings, int position);
    }
}
