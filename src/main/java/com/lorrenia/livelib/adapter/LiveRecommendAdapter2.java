/*
 * Lists recommended live rooms in full rows: cover, optional border frame, optional host-level
 * icon, host name, title, viewer count and starlight count. Each bind first hides the optional
 * views and then shows only those with data, so a recycled holder drops the optional views of the
 * room it showed before. Clicks go to the OnItemClickListener given to the constructor, which each
 * holder takes when it is created.
 */
package com.lorrenia.livelib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.R;
import com.lorrenia.quasato.live.model.LiveModel;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context            context;
    private List<LiveModel>    items;
    /**
     * May be null, in which case holders ignore clicks; it is handed to holders only at creation.
     */
    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_item_recommend_list, parent, false);
        return new RecommendViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (items == null || items.isEmpty()) {
            return;
        }
        LiveModel live = items.get(i);
        // A null entry returns before any view is touched, leaving the holder's earlier content
        // and model in place.
        if (live == null) {
            return;
        }
        RecommendViewHolder holder = (RecommendViewHolder) viewHolder;
        holder.model = live;
        String cover = live.live_photo;
        if (TextUtils.isEmpty(cover) && live.creator != null) {
            cover = live.creator.getProfileImage();
        }
        // INVISIBLE keeps the border's layout space even with no border URL, unlike the GONE used
        // below for the level icon and texts.
        holder.coverBorder.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(live.border_image_url)) {
            holder.coverBorder.setVisibility(View.VISIBLE);
            // The border loads with the application context, while the level icon and cover below
            // load with the adapter's context.
            GlideSdk.getRequestManager(context.getApplicationContext()).load(live.border_image_url).into(holder.coverBorder);
        }
        holder.levelIcon.setVisibility(View.GONE);
        // The level icon shows only when the creator and its anchorLevelModel both exist and
        // isOpenAnchorLevel is true.
        if (live.creator != null && live.creator.anchorLevelModel != null && live.creator.anchorLevelModel.isOpenAnchorLevel) {
            holder.levelIcon.setVisibility(View.VISIBLE);
            GlideSdk.getRequestManager(context).load(live.creator.anchorLevelModel.levelIconUrl).into(holder.levelIcon);
        }
        GlideSdk.getRequestManager(context).load(cover).transform(new Transformation[] { new CenterCrop(), new RoundedCorners(DimenUtils.dpToPx(4.0F)) }).into(holder.avatar);

        // Both texts are hidden first and shown only when non-empty; for example, a room with a
        // name but no creator shows only the title.
        holder.hostName.setVisibility(View.GONE);
        holder.title.setVisibility(View.GONE);
        if (live.creator != null && !TextUtils.isEmpty(live.creator.getNickName())) {
            holder.hostName.setText(live.creator.getNickName());
            holder.hostName.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(live.name)) {
            holder.title.setText(live.name);
            holder.title.setVisibility(View.VISIBLE);
        }
        // online_users is shown as given, and a null or empty value shows "0".
        if (!TextUtils.isEmpty(live.online_users)) {
            holder.viewers.setText(live.online_users);
        } else {
            holder.viewers.setText("0");
        }
        if (live.creator != null) {
            // String.valueOf turns the creator's starlight into text; a room without a creator
            // shows "0".
            holder.starlight.setText(String.valueOf(live.creator.starlight));
        } else {
            holder.starlight.setText("0");
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public LiveRecommendAdapter2(Context context, OnItemClickListener listener){
        this.context=context;
        this.listener=listener;
        this.items = new ArrayList<LiveModel>();
    }

    public void setItems(List<LiveModel> items){
        this.items = items;
        notifyDataSetChanged();
    }

    private static class RecommendViewHolder extends RecyclerView.ViewHolder {
        LiveModel model;
        ImageView avatar;
        TextView  viewers;
        TextView  hostName;
        TextView  title;
        TextView  starlight;
        ImageView coverBorder;
        ImageView levelIcon;

        RecommendViewHolder(View view, OnItemClickListener listener) {
            super(view);
            avatar = view.findViewById(R.id.iv_avatar);
            viewers = view.findViewById(R.id.txt_viewers);
            starlight = view.findViewById(R.id.txt_starlight);
            hostName = view.findViewById(R.id.host_name);
            title = view.findViewById(R.id.live_title);
            coverBorder = view.findViewById(R.id.img_cover_border);
            levelIcon = view.findViewById(R.id.iv_host_level);
            // Keeps the adapter's listener as it was when this holder was created.
            this.listener = listener;
            view.setOnClickListener(this::onItemClicked);
        }

        OnItemClickListener listener;

        private void onItemClicked(View v) {
            // Clicks before the first bind, or with no listener, do nothing; otherwise the
            // listener receives the room bound most recently.
            if (listener != null && model != null)
                listener.onItemClick(model);
        }
    }

    /**
     * Receives the LiveModel of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(LiveModel live);
    }


}
