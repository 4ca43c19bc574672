/*
 * Renders the full collaboration chart from a list of recordings passed to setData. Position 0
 * uses a first-place layout with a cover image. Later rows use a normal layout with a rank number,
 * plus a badge image for ranks 2 and 3. getItemViewType picks 0 or 1 by position,
 * createItemViewHolder inflates the matching layout, and bindViewHolder fills the shared fields
 * and then the type-specific ones. Each holder keeps the recording it shows, so a tap reports that
 * recording and the current position to the listener.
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

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.List;
import java.util.Locale;

public class CollabChartListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Null until setData is called; getItemCount treats that as an empty list.
     */
    private List<Recordings> recordingList;
    private OnItemClickListener listener;

    /**
     * Receives the recording bound to the tapped row and its adapter position; the recording is
     * null when the list held a null entry at that row.
     */
    public interface OnItemClickListener {
        void onItemClick(Recordings model, int position);
    }

    public CollabChartListAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (recordingList != null) {
            size = recordingList.size();
        }
        return size;
    }

    /**
     * Keeps the given list reference itself and redraws every row; passing null empties the chart.
     */
    public void setData(List<Recordings> userRecordingList) {
        recordingList = userRecordingList;
        notifyDataSetChanged();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder;
        // viewType 0 comes only from position 0, as decided by getItemViewType.
        if (viewType == 0) {
            View viewFirst = inflater.inflate(R.layout.item_chart_collab_first, parent, false);
            holder = new FirstViewHolder(viewFirst, listener);
        } else {
            View view = inflater.inflate(R.layout.item_chart_collab_normal, parent, false);
            holder = new NormalViewHolder(view, listener);
        }
        return holder;
    }

    /**
     * The holder class always matches its view type, because createItemViewHolder chose it from
     * that type; this keeps the casts below consistent.
     */
    public void bindViewHolder(ViewHolder viewHolder, int position) {
        Recordings userRecordings = recordingList.get(position);
        int viewType = viewHolder.getItemViewType();
        // The recording is stored before the null check, so a reused holder never reports an older
        // row's recording; a null entry leaves the views unchanged.
        viewHolder.recording = userRecordings;
        if (userRecordings == null) {
            return;
        }

        // The local names are crossed: invite holds user and collaborate holds user_invite, so
        // stageNameInvite shows user_invite's name and the avatar view shows user.
        UserModel invite = userRecordings.user;
        UserModel collaborate = userRecordings.user_invite;

        viewHolder.stageNameInvite.setName(getStageName(collaborate));
        viewHolder.stageNameCollab.setName(getStageName(invite));
        viewHolder.songname.setText(userRecordings.getSongName());
        viewHolder.txtContact.setText(" & ");
        // likenum shows the recording's play count, formatted by StringUtils.formatNumber.
        viewHolder.likenum.setText(StringUtils.formatNumber(userRecordings.recording.play_count));

        if (viewType == 0) {
            FirstViewHolder holder = (FirstViewHolder) viewHolder;
            GlideSdk.getRequestManager(context)
                    .load(userRecordings.recording.cover_image)
                    .transform(new RoundCornerBorderTransform(context, 50, 4))
                    .into(holder.background);
            // The first row gets no rank text here; only the rank text colour is forced to white,
            // and imageRank keeps whatever the first-row layout defines.
            holder.txtRank.setTextColor(ResourceUtils.getColor2(R.color.common_white));
            if (invite.verifiedInfo != null) {
                holder.avatar.setVerifiedType(invite.verifiedInfo.verifiedType);
            } else {
                holder.avatar.hideVerified();
            }
            holder.avatar.loadAvatar(invite.avatar);
            if (collaborate.verifiedInfo != null) {
                holder.invite.setVerifiedType(collaborate.verifiedInfo.verifiedType);
            } else {
                holder.invite.hideVerified();
            }
            holder.invite.loadAvatar(collaborate.avatar);
            holder.stageNameInvite.setTextColor(ResourceUtils.getColor2(R.color.white));
            holder.stageNameCollab.setTextColor(ResourceUtils.getColor2(R.color.white));
        } else {
            NormalViewHolder holder = (NormalViewHolder) viewHolder;
            // The rank is position plus one, so position 1 shows "2". Locale.ENGLISH keeps ASCII
            // digits whatever the device locale.
            int rank = position + 1;
            holder.txtRank.setText(String.format(Locale.ENGLISH, "%1$d", rank));
            if (invite.verifiedInfo != null) {
                holder.avatar.setVerifiedType(invite.verifiedInfo.verifiedType);
            } else {
                holder.avatar.hideVerified();
            }
            holder.avatar.loadAvatar(invite.avatar);
            if (collaborate.verifiedInfo != null) {
                holder.invite.setVerifiedType(collaborate.verifiedInfo.verifiedType);
            } else {
                holder.invite.hideVerified();
            }
            holder.invite.loadAvatar(collaborate.avatar);
            holder.stageNameInvite.setTextColor(ResourceUtils.getColor2(R.color.text_title_color_primary));
            holder.stageNameCollab.setTextColor(ResourceUtils.getColor2(R.color.text_title_color_primary));

            // Positions 1 and 2 get the second- and third-place badge with white text. Every later
            // row removes the background and hides the badge, which resets holders reused from
            // those two rows.
            if (position == 1) {
                holder.imageRank.setBackgroundResource(R.drawable.live_icon_rank_second);
                holder.imageRank.setVisibility(View.VISIBLE);
                holder.txtRank.setTextColor(ResourceUtils.getColor2(R.color.common_white));
            } else if (position == 2) {
                holder.imageRank.setBackgroundResource(R.drawable.live_icon_rank_third);
                holder.imageRank.setVisibility(View.VISIBLE);
                holder.txtRank.setTextColor(ResourceUtils.getColor2(R.color.common_white));
            } else {
                holder.imageRank.setBackgroundResource(0);
                holder.imageRank.setVisibility(View.GONE);
                holder.txtRank.setTextColor(ResourceUtils.getColor2(R.color.st_light_black));
            }
        }
    }

    /**
     * Returns "" for a null user. A non-empty name has its newlines turned into spaces and is
     * trimmed, so "Ann\nLee " becomes "Ann Lee". A null stageName is returned unchanged.
     */
    private String getStageName(UserModel user) {
        String stageName = "";
        if (user != null) {
            stageName = user.stageName;
            if (!TextUtils.isEmpty(stageName)) {
                stageName = stageName.replace('\n', ' ').trim();
            }
        }
        return stageName;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 0; every other position is type 1, including in a one-item list,
        // which simply has no type 1 row.
        if (position == 0) {
            return 0;
        }

        return 1;
    }


    /**
     * Adds no fields. ButterKnife.bind falls back to the nearest superclass binding, so this fills
     * the shared fields from the normal-row layout.
     */
    static class NormalViewHolder extends ViewHolder {

        NormalViewHolder(View root, OnItemClickListener listener) {
            super(root, listener);
            ButterKnife.bind(this, root);
        }

    }

    /**
     * Binding here uses the first-row binding, which fills background as well as the shared
     * fields, so img_background is needed only in the first-row layout.
     */
    static class FirstViewHolder extends ViewHolder {
        @BindView(R.id.img_background)
        ImageView background;

        FirstViewHolder(View root, OnItemClickListener listener) {
            super(root, listener);
            ButterKnife.bind(this, root);
        }
    }

    /**
     * The base constructor does not bind views; each subclass calls ButterKnife.bind after super,
     * so the view fields stay null until the subclass constructor finishes.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_invite)
        AvatarView invite;
        @BindView(R.id.img_avatar)
        AvatarView avatar;
        @BindView(R.id.txt_songname)
        TextView songname;
        @BindView(R.id.txt_stagename_invite)
        UserNameView stageNameInvite;
        @BindView(R.id.txt_like_num)
        TextView likenum;
        @BindView(R.id.txt_rank)
        TextView txtRank;
        @BindView(R.id.image_rank)
        ImageView imageRank;
        @BindView(R.id.txt_contact)
        TextView txtContact;
        @BindView(R.id.txt_stagename_collab)
        UserNameView stageNameCollab;

        OnItemClickListener listener;
        Recordings recording;

        public ViewHolder(View root, OnItemClickListener listener) {
            super(root);
            this.listener = listener;
            // The click handler is attached once per holder. It reads recording and position at
            // tap time, so it stays correct after the holder is rebound to another row.
            root.setOnClickListener(view -> {
                onItemClicked(view);
            });
        }

        private void onItemClicked(View view) {
            // Without a listener, taps on the row do nothing.
            if (listener != null) {
                listener.onItemClick(recording, getAdapterPosition());
            }
        }
    }
}
