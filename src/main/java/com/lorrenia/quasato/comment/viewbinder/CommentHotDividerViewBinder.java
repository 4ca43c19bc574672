/*
 * Shows a divider row for CommentTitleBean items. The divider layout is inflated into a holder
 * with no view fields, and binding leaves it untouched, so every item looks alike.
 */
package com.lorrenia.quasato.comment.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.bean.CommentTitleBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

public class CommentHotDividerViewBinder extends ItemViewBinder<CommentTitleBean, RecyclerView.ViewHolder> {


    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_detail_comment_hot_divider, parent, false);


        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(rootView) {
        };
    }

    /**
     * Nothing from the bean is read; the divider comes from the layout alone.
     */
    @Override
    protected void onBindViewHolder2(@NonNull RecyclerView.ViewHolder holder, @NonNull CommentTitleBean item) {

    }
}
