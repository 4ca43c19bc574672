/*
 * Shows a single prompt row when a room list has nothing to show. onCreateViewHolder2 inflates the
 * empty-state layout and lets ButterKnife bind its prompt text view. onBindViewHolder2 copies the
 * EmptyBean's prompt into that view, so the text comes from each item rather than from the layout.
 */
package com.lorrenia.ktvlib.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.EmptyBean;

public class RoomsEmptyBinder extends ItemViewBinder<EmptyBean, RoomsEmptyBinder.ViewHolder> {

    @Override protected ViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching the row to RecyclerView.
        View root = inflater.inflate(R.layout.item_ktv_rooms_empty, parent, false);
        return new ViewHolder(root);
    }

    @Override protected void onBindViewHolder2(@NonNull ViewHolder holder, @NonNull EmptyBean item) {
        // The prompt is set again on every bind, so a recycled row always shows the current item's
        // message.
        holder.prompt.setText(item.prompt);
    }

    /**
     * As a non-static inner class, each holder keeps a reference to the RoomsEmptyBinder that
     * created it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_prompt)
        TextView prompt;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
