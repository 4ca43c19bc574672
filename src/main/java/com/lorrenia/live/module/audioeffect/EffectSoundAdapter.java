/*
 * Feeds SoundEffectEntity items to a RecyclerView. Every row is inflated from one layout, shows an
 * icon and a name, and reports taps to a single OnItemClickListener. The list passed to setItems
 * is held by reference, so changes the owner makes to it reach the adapter but only appear after a
 * notify call.
 */
package com.lorrenia.live.module.audioeffect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 音效list适配器.
 */

public class EffectSoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SoundEffectEntity> items;
    private OnItemClickListener listener;

    public EffectSoundAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every row; a null list is allowed and counts as empty.
     */
    public void setItems(List<SoundEffectEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(SoundEffectEntity sound);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.audio_effect_item_layout, viewGroup, false);
        EffectViewHolder viewHolder = new EffectViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder ignores the view type and always returns an
        // EffectViewHolder.
        EffectViewHolder holder = (EffectViewHolder) viewHolder;
        SoundEffectEntity soundEntity = items.get(position);
        // A null entry leaves the holder untouched.
        if (soundEntity != null) {
            holder.setEntity(soundEntity);
            holder.bind();
        }
    }

    @Override
    public int getItemCount() {
        return null != items ? items.size() : 0;
    }

    private class EffectViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;
        SoundEffectEntity entity;

        public void setEntity(SoundEffectEntity entity) {
            this.entity = entity;
        }

        EffectViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.icon);
            nameView = (TextView) view.findViewById(R.id.txt_name);
            // entity and listener are read at tap time, not at creation, so a recycled holder
            // reports the entity bound last, and a listener set later still applies.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(entity);
                }
            });
        }

        public void bind() {
            if (entity == null) {
                return;
            }
            iconView.setImageResource(entity.resId);
            nameView.setText(entity.name);
        }
    }
}
