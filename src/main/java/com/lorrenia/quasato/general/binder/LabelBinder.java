/*
 * Shows a LabelGroupList as a row containing a horizontal RecyclerView of labels. Each holder gets
 * its own LabelAdapter when it is created. Binding then only replaces that adapter's labels and
 * redraws them. A label tap arrives through the adapter's ActionCallback and is passed to the
 * ItemEventListener with the list and the position that the adapter supplies.
 */
package com.lorrenia.quasato.general.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.adapter.LabelAdapter;
import com.lorrenia.quasato.general.entity.LabelGroupList;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;

import java.util.List;

public class LabelBinder extends BaseBinder<LabelGroupList, LabelBinder.ViewHolder> {

    public LabelBinder(Context context, ItemEventListener listener) {
        super(context, listener);
    }

    @Override
    protected ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_lobby_label, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        holder.sublist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        LabelAdapter adapter = new LabelAdapter(context, new ActionCallback() {
            @Override
            public void onItemClick(View view, Object model, Object... params) {
                if (listener != null) {
                    // params must hold the label list at index 0 and an Integer position at index
                    // 1. Any other shape throws a ClassCastException or an
                    // ArrayIndexOutOfBoundsException.
                    listener.onItemEvent(LabelBinder.class, (List) params[0], (int) params[1]);
                }
            }
        });
        holder.sublist.setAdapter(adapter);

        return holder;
    }

    @Override
    protected void onBindViewHolder2(ViewHolder holder, LabelGroupList item) {
        // The cast holds because onCreateViewHolder2 always installs a LabelAdapter on sublist.
        LabelAdapter adapter = (LabelAdapter) holder.sublist.getAdapter();
        adapter.setLabels(item.list);
        // The whole list is redrawn because every label may have changed when a holder is rebound
        // to another item.
        adapter.notifyDataSetChanged();
    }


    static final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rcc_sublist)
        public RecyclerView sublist;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills sublist through the generated LabelBinder$ViewHolder_ViewBinding, so the view
            // must exist in item_lobby_label.
            ButterKnife.bind(this, itemView);
        }

    }
}
