/*
 * Shows a compact strip of recommended live rooms, each as a rounded, center-cropped cover image.
 * Binding stores the room on its holder, and a tap emits a LiveRoomRecommendClickEvent carrying
 * that room through CacheManager. The adapter therefore needs no listener of its own, and whatever
 * receives that event reacts to the tap.
 */
package com.lorrenia.livelib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.event.LiveRoomRecommendClickEvent;
import com.lorrenia.quasato.live.model.LiveModel;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context         context;
    /**
     * Empty until setItems is called; a null list gives zero rows.
     */
    private List<LiveModel> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.live_item_recommend_small_list, parent, false);
        return new SmallRecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (items == null || items.isEmpty()) {
            return;
        }
        LiveModel live = items.get(i);
        // A null entry returns before the holder is touched, so the holder keeps the model and
        // image from its earlier bind.
        if (live == null) {
            return;
        }
        SmallRecommendViewHolder holder = (SmallRecommendViewHolder) viewHolder;
        holder.model = live;
        String cover = live.live_photo;
        // Uses the creator's profile image when live_photo is null or empty; with no creator,
        // cover keeps the live_photo value.
        if (TextUtils.isEmpty(cover) && live.creator != null) {
            cover = live.creator.getProfileImage();
        }
        // Transformations are applied in array order, so the image is center-cropped first and
        // then gets 4 dp rounded corners.
        GlideSdk.getRequestManager(context.getApplicationContext()).load(cover).transform(new Transformation[] { new CenterCrop(), new RoundedCorners(DimenUtils.dpToPx(4.0F)) }).into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public LiveRecommendAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<LiveModel>();
    }

    public void setItems(List<LiveModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private static class SmallRecommendViewHolder extends RecyclerView.ViewHolder {
        LiveModel model;
        ImageView avatar;

        SmallRecommendViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.iv_avatar);
            // The listener is attached once per holder and reads model at click time, so a
            // recycled holder emits the room it was most recently bound to.
            view.setOnClickListener(this::onItemClicked);
        }

        /**
         * A tap before any bind, while model is still null, emits nothing.
         */
        private void onItemClicked(View v) {
            if (model != null)
                CacheManager.getInstance().emit(new LiveRoomRecommendClickEvent(model));
        }

    }

}
