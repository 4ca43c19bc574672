/*
 * Binds Artist items into rows of an artist list. Each row shows an optional letter tag, the
 * artist name and a cropped profile image, and a tap opens a detail screen for that artist. Rows
 * come from the base adapter's getItems(), and the item count always equals that list's size.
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
import com.lorrenia.quasato.bean.Artist;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.view.viewHolder.ArtistViewHolder;

public class ArtistListAdapter extends BaseListAdapter<Artist> {


    public ArtistListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_list, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Artist artist = getItems().get(position);
        final ArtistViewHolder viewHolder = (ArtistViewHolder) holder;
        // A hidden tag is set INVISIBLE rather than GONE, so it keeps its space and untagged names
        // line up with tagged ones.
        if(artist.showTag){
            viewHolder.tag.setVisibility(View.VISIBLE);
            // A first letter of "!" shows the hot-label icon in place of a letter. This branch
            // clears the text so a recycled view does not keep a previous letter beside the
            // icon.
            if("!".equals(artist.getFirstLetter())){
                viewHolder.tag.setText("");
                viewHolder.tag.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable2(R.drawable.icon_artist_hot_label),null, null, null);
            }else {
                viewHolder.tag.setText(artist.getFirstLetter());
                // Removes any hot-label drawable left on a recycled view that last showed the "!"
                // tag.
                viewHolder.tag.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }else {
            viewHolder.tag.setVisibility(View.INVISIBLE);
        }
        viewHolder.name.setText(artist.name);

        // Placeholder and error use the same drawable, so a missing or failing image URL still
        // shows the default singer image.
        GlideSdk.getRequestManager(context).load(artist.profileImage).centerCrop().placeholder(R.drawable.singer_place_holder).error(R.drawable.singer_place_holder).into(viewHolder.head);
        // The listener is replaced on every bind so it captures this row's artist, not the artist
        // a recycled holder showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trailing 0 is the from value passed along with the artist's name and id.
                ActivityJumpUtil.openSongDetailWithFrom(context, artist.name, artist.id, 0);
            }
        });

    }


    @Override
    public int getItemCount() {
        return getItems().size();
    }
}
