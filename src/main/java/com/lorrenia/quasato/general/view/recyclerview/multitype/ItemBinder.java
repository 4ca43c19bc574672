package com.lorrenia.quasato.general.view.recyclerview.multitype;

import java.util.List;

/**
 * @param <T> The type of the item.
 */
public interface ItemBinder<T> {

    /**
     * Contract between a binder and its item type: view type, backing list, bind with or without
     * payloads, recycle and update.
     */
    int getViewType(T item);

    List getItemList();

    void bind(T item);

    void bindWithPayloads(T item, List payloads);

    void recycle(T item);

    void update(T item, List payloads);
}
