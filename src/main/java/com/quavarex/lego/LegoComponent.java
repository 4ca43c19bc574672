package com.quavarex.lego;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavarex.lego.util.GenericClassCache;

import java.util.List;

/**
 * One kind of row of a lego list: it makes the row's view holder and binds a model of its model
 * class (the second type argument) to it.
 */
public abstract class LegoComponent<VH extends RecyclerView.ViewHolder, M> {

    /** Makes the view holder of a row. */
    public abstract VH f(ViewGroup parent);

    /** Binds a model to a row. */
    public abstract void f(VH holder, M model);

    /** Binds a model with the payloads of a partial change; binds it whole by default. */
    public void f(VH holder, M model, List<Object> payloads) {
        f(holder, model);
    }

    /** A row of this component is attached to the window. */
    public void onViewAttached(VH holder) {
    }

    /** A row of this component is detached from the window. */
    public void onViewDetached(VH holder) {
    }

    /** The model class this component binds, from its type arguments; null when they are not given. */
    public Class getModelClass() {
        return GenericClassCache.getInstance().getSecondClass(this);
    }
}
