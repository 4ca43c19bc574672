/*
 * Binds ad rows through the base class's two f hooks, which inflate the hot-charts ad layout into
 * an AdNoCoverViewHolder and cast items to AdData. bindViewHolder changes nothing on the holder.
 * The spacers and background therefore stay as the layout, or a holder's earlier bind, left them.
 */
package com.lorrenia.quasato.magicad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;

/**
 * 精简广告
 */
public class AdNoCoverBinder extends com.quavarex.lego.e {
    public static final String TAG = AdNoCoverBinder.class.getSimpleName();

    @Override
    public RecyclerView.ViewHolder  f(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public void f(RecyclerView.ViewHolder holder, Object item) {
        // The casts require an AdData item and a holder created by this binder.
        bindViewHolder((AdNoCoverViewHolder) holder, (AdData) item);
    }

    public AdNoCoverViewHolder createViewHolder(ViewGroup parent) {
        // Same layout and holder as AdCompactBinder, inflated without attaching to the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_detail_hot_charts_ad, parent, false);
        AdNoCoverViewHolder viewHolder = new AdNoCoverViewHolder(view);
        return viewHolder;
    }


    public void bindViewHolder(AdNoCoverViewHolder holder, AdData item) {
    }

    /**
     * 广告数据载体
     */
    public static class AdData {

        /**
         * 数据载体
         */
        public Object payload;

        public int type;
    }

}
