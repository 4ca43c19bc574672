/*
 * Shows recommended artists as rows with an avatar and a name, using the load-more base adapter
 * for the item list and context. Each bind loads the avatar unless the hosting activity is already
 * destroyed, then sets the name. A row tap records the page source and opens the detail screen for
 * that artist's name and id.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.base.BaseActivity;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.local.RecommendArtistBean;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.view.viewHolder.ArtistRecommendViewHolder;

public class ArtistRecommendAdapter extends LoadMoreAdapter<RecommendArtistBean> {

    public ArtistRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_artist_recommend, parent, false);
        return new ArtistRecommendViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArtistRecommendViewHolder viewHolder = (ArtistRecommendViewHolder) holder;
        final RecommendArtistBean artist = getItems().get(position);

        // Only a BaseActivity can report that it is destroyed. When it is, no image request starts
        // and the avatar view keeps whatever a recycled holder last showed. Any other kind of
        // context always loads.
        if (context instanceof BaseActivity) {
            if (!((BaseActivity) context).isActivityDestroyed()) {
                loadAvatar(artist, viewHolder.headIv);
            }
        } else {
            loadAvatar(artist, viewHolder.headIv);
        }

        viewHolder.nameTv.setText(artist.name);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recorder bridge gets its page and source labels, with -1 as the position,
                // before the detail screen opens.
                RecorderBridge.initPageSource("library:artist_detail", "library:artist_search_history", -1);
                ActivityJumpUtil.openSongDetailWithFrom(context, artist.name, artist.id, 0);
            }
        });
    }

    /**
     * Returns without loading when the artist or the context is null. Otherwise the placeholder
     * shows while loading and also replaces a failed load, and dontAnimate skips Glide's
     * transition.
     */
    private void loadAvatar(RecommendArtistBean artist, ImageView view) {
        if (artist == null || context == null) {
            return;
        }
        GlideSdk.getRequestManager(context)
                .load(artist.profileImage)
                .dontAnimate()
                .error(R.drawable.singer_place_holder)
                .placeholder(R.drawable.singer_place_holder)
                .into(view);
    }


    @Override
    public int getItemCount() {
        return getItems().size();
    }
}
