/*
 * Binds a ToggleState to the footer row of the Up Next list. It shows the fold text when enabled
 * is true and the more text otherwise. A tap reports the holder's current adapter position and the
 * bound state to the public BottomToggleListener.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

public class UpNextBottomViewBinder extends ItemViewBinder<ToggleState, UpNextBottomViewBinder.UpNextBottomViewHolder> {

    /**
     * Set from outside. It must be assigned before any row is tapped, because the click handler
     * calls it directly.
     */
    public UpNextBottomViewBinder.BottomToggleListener listener;

    @Override
    protected UpNextBottomViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(UpNextBottomViewHolder holder, ToggleState item) {
        bindItem(holder, item);
    }

    protected UpNextBottomViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_play_up_next_bottom, parent, false);
        return new UpNextBottomViewHolder(v);
    }

    protected void bindItem(UpNextBottomViewHolder holder, final ToggleState toggleState) {
        if (toggleState.enabled) {
            holder.title.setText(R.string.item_play_up_next_bottom_fold);
        } else {
            holder.title.setText(R.string.item_play_up_next_bottom_more);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up when the tap happens, not at bind time, so it reflects
                // the row's current place. NO_POSITION drops the tap.
                int position = getHolderPosition(holder);
                if (position != RecyclerView.NO_POSITION) {
                    listener.onToggle(position, toggleState);
                }
            }
        });
    }

    /**
     * As an inner class, each holder references its binder. title is filled by the generated
     * binding.
     */
    class UpNextBottomViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_play_up_next_bottom_title)
        public TextView title;

        UpNextBottomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface BottomToggleListener {
        void onToggle(int position, ToggleState toggler);
    }


}
