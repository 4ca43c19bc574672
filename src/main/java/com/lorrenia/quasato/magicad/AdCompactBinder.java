/*
 * Binds compact ad rows: the base class's two f hooks create a holder from the hot-charts ad
 * layout and bind an AdCompactData to it. Binding hides the top and bottom spacers and sets the
 * row background colour; it leaves the container and the root layout as they are.
 */
package com.lorrenia.quasato.magicad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;

/**
 * 精简广告
 */
public class AdCompactBinder extends com.quavarex.lego.e {
    private static final String TAG = AdCompactBinder.class.getSimpleName();

    @Override
    public RecyclerView.ViewHolder  f(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void f(RecyclerView.ViewHolder holder, Object item) {
        // Both casts throw unless the holder came from createViewHolder and the item is an
        // AdCompactData.
        bindViewHolder((AdNoCoverViewHolder) holder, (AdCompactData) item);
    }

    public AdNoCoverViewHolder createViewHolder(ViewGroup parent) {
        // Uses the same layout and holder class as AdNoCoverBinder; attachToRoot is false because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_hot_charts_ad, parent, false);
        AdNoCoverViewHolder viewHolder = new AdNoCoverViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(AdNoCoverViewHolder holder, AdCompactData item) {

        Object payload = item.payload;
        // GONE removes the spacers from layout entirely, so the row shrinks to the container's
        // height.
        holder.vTopSpace.setVisibility(View.GONE);
        holder.vBottomSpace.setVisibility(View.GONE);
        // The colour is set on every bind, because a recycled holder might otherwise keep another
        // row's background.
        holder.itemView.setBackgroundColor(ResourceUtils.getColor(R.color.white_fa));
    }

    /**
     * 精简版广告数据载体
     */
    public static class AdCompactData {

        /**
         * 数据载体
         */
        public Object payload;

        public int type;
    }
}
