/*
 * Holds a circular image view and a text view for one RecyclerView row. The constructor hands the
 * row to ButterKnife, which fills both public fields through the matching binding class before the
 * constructor returns.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class ArtistRecommendViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.itemArtistRecommendHeadIv)
    public CircleImageView headIv;

    @BindView(R.id.itemArtistRecommendNameIv)
    public TextView nameTv;

    public ArtistRecommendViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
