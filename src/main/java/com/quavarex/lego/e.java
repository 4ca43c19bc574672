package com.quavarex.lego;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row component that the app's binders extend: type arguments are the view holder, then the
 * model.
 */
public abstract class e<VH extends RecyclerView.ViewHolder, M> extends LegoComponent<VH, M> {
}
