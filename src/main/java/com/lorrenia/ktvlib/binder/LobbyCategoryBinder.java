/*
 * Shows plain string items as category titles in a multi-type RecyclerView list.
 * onCreateViewHolder2 inflates the category row and binds its single TextView, and
 * onBindViewHolder2 writes the string into it.
 */
package com.lorrenia.ktvlib.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

public class LobbyCategoryBinder extends ItemViewBinder<String , LobbyCategoryBinder.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_ktv_lobby_category, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder2(ViewHolder holder, String item) {
        // The string is the whole model; nothing else on the row changes between binds.
        holder.title.setText(item);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_title)
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor means title is ready before the first bind call.
            ButterKnife.bind(this, itemView);
        }

    }

}
