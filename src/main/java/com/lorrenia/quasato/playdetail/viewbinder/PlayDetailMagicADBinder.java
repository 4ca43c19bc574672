/*
 * Gives the multitype list an ad row. onCreateViewHolder2 inflates item_magic_ad_playdetail into a
 * holder whose root and container are bound by ButterKnife. onBindViewHolder2 passes each item on
 * to bindViewHolder.
 */
package com.lorrenia.quasato.playdetail.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

/**
 * With Object as the item type argument, any item can be passed to onBindViewHolder2.
 */
public class PlayDetailMagicADBinder extends ItemViewBinder<Object, PlayDetailMagicADBinder.PlayDetailMagicADViewHolder> {

    private static final String TAG = PlayDetailMagicADBinder.class.getSimpleName();

    @Override
    protected PlayDetailMagicADViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(@NonNull PlayDetailMagicADViewHolder viewHolder, @NonNull Object item) {
        bindViewHolder(viewHolder, item);
    }

    protected PlayDetailMagicADViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so parent only provides layout params and the RecyclerView adds
        // the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magic_ad_playdetail, parent, false);
        PlayDetailMagicADViewHolder viewHolder = new PlayDetailMagicADViewHolder(view);
        // A warning log line is written each time this method builds a new holder.
        LogUtils.warn("viewholder", "PlayDetailMagicADViewHolder");
        return viewHolder;
    }

    protected void bindViewHolder(PlayDetailMagicADViewHolder viewHolder, Object recordings) {
        //TODO 广告还没有加上
    }

    /**
     * llRoot and flContainer are package-private and stay null until ButterKnife.bind in the
     * constructor has filled them.
     */
    static class PlayDetailMagicADViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_root_item_magic_ad_playdetail)
        LinearLayout llRoot;
        @BindView(R.id.fl_container_item_magic_ad_playdetail)
        FrameLayout flContainer;

        public PlayDetailMagicADViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
