package com.quavarex.lego;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row component written with named steps: inflateHolder makes the row, bindItem binds it.
 */
public abstract class LegoBase<VH extends RecyclerView.ViewHolder, M> extends e<VH, M> {

    public abstract VH inflateHolder(ViewGroup parent);

    public abstract void bindItem(VH holder, M model);

    @Override
    public VH f(ViewGroup parent) {
        return inflateHolder(parent);
    }

    @Override
    public void f(VH holder, M model) {
        bindItem(holder, model);
    }
}
