/*
 * Shows a list of SingArtistBean.Label items as clickable text tags in a RecyclerView. Items come
 * from the BaseListAdapter base through getItems(). Each bind writes the label's text into the
 * holder's tvTag and attaches a click handler. Clicks go to an optional OnItemClickListener
 * registered with setListener.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.SingArtistBean;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;

public class ArtistLabelAdapter extends BaseListAdapter<SingArtistBean.Label> {

    private OnItemClickListener listener;

    public ArtistLabelAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_label, parent, false);
        return new ArtistLabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArtistLabelViewHolder labelViewHolder = (ArtistLabelViewHolder) holder;
        // The label is held in a final local, so each click reports the item that was bound to
        // this holder at that time.
        final SingArtistBean.Label label = getItems().get(position);
        labelViewHolder.tvTag.setText(label.text);
        labelViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks; with none set, clicks are ignored.
                if (listener != null) listener.onItemClick(label);
            }
        });

    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class ArtistLabelViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_tag)
        public TextView tvTag;

        public ArtistLabelViewHolder(View itemView) {
            super(itemView);
            // ButterKnife finds the ArtistLabelAdapter$ArtistLabelViewHolder_ViewBinding class by
            // name, and that class fills tvTag.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(SingArtistBean.Label label);

    }
}
