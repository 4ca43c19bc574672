/*
 * Base class for item binders that gives ItemViewBinder a shared Context and an ItemEventListener.
 * Subclasses use the context when building rows and report item taps through the listener, which
 * may be null.
 */
package com.lorrenia.quasato.general.binder;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.general.entity.BaseListEntity;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

import java.util.List;

public abstract class BaseBinder<E extends BaseListEntity, H extends RecyclerView.ViewHolder> extends ItemViewBinder<E, H> {

    protected Context context;
    protected ItemEventListener listener;

    public BaseBinder(Context context, ItemEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Receives the reporting binder's class, the list the item came from, its position in that
     * list, and optional extra values.
     */
    public interface ItemEventListener {
        <T extends BaseBinder> void onItemEvent(Class<T> binder, List items, int position, Object... params);
    }

}
