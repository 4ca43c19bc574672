/*
 * Shows playlists as grid cells with a name, an icon and a track count, on top of the load-more
 * base adapter. Tapping a cell opens the playlist's url, titled with its name.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.PlayLists;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.view.viewHolder.PlaylistViewHolder;

public class PlaylistAdapter extends LoadMoreAdapter<PlayLists.PlaylistBean> {

    public PlaylistAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_playlist_grid, parent, false);
        return new PlaylistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        final PlayLists.PlaylistBean item = getItems().get(position);
        PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
        viewHolder.itemPlaylistName.setText(item.text);
        // imgmask1 shows both while the icon loads and when the load fails.
        GlideSdk.getRequestManager(context)
                .load(item.icon)
                .placeholder(R.drawable.imgmask1)
                .error(R.drawable.imgmask1)
                .into(viewHolder.itemPlaylistPic);
        // item.value is the single format argument of the playlist_tracks string.
        viewHolder.itemPlaylistTracks.setText(ResourceUtils.getFormattedString(R.string.playlist_tracks, new Object[]{item.value}));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // item.text also serves as the title of the opened page.
                ActivityJumpUtil.openUrl(context, item.text, item.url);
            }

        });
    }
}
