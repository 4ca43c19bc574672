/*
 * Presents the adapter's item list as one list, with an optional refresh header item before it and
 * an optional footer item after it, without copying the items. size and get work out each position
 * on the fly from the wrapped list and the two optional items. toItemPosition and
 * toAdapterPosition shift positions by one when the header is present.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import com.lorrenia.framework.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class WrappedItemList extends ArrayList {
    private MultiTypeAdapter mRecyclerAdapter;
    private List mItems;
    private com.lorrenia.quasato.general.view.recyclerview.multitype.refresh.RefreshHeaderItem mRefreshHeader = null;
    private com.lorrenia.quasato.general.view.recyclerview.multitype.do_.FooterItem mFooterView = null;

    public WrappedItemList(MultiTypeAdapter adapter, List items) {
        mRecyclerAdapter = adapter;
        mItems = items;
    }


    public void setRefreshHeaderEnabled(boolean enabled) {
        if (enabled) {
            mRefreshHeader = new com.lorrenia.quasato.general.view.recyclerview.multitype.refresh.RefreshHeaderItem();
        } else {
            mRefreshHeader = null;
        }
    }


    public void setFooterEnabled(boolean enabled) {
        if (enabled) {
            mFooterView = new com.lorrenia.quasato.general.view.recyclerview.multitype.do_.FooterItem();
        } else {
            mFooterView = null;
        }
    }

    @Override
    public int size() {
        // CollectionUtils.size lets a null item list count as empty. With a header, 5 items and a
        // footer, the size is 7.
        int size = CollectionUtils.size(mItems);
        if (mRefreshHeader != null) {
            ++size;
        }
        if (mFooterView != null) {
            ++size;
        }
        return size;
    }

    /**
     * With a header, 5 items and a footer, index 0 is the header, indexes 1 to 5 map to items 0 to
     * 4, and index 6 is the footer.
     */
    @Override
    public Object get(int i) {
        if (i < 0 || i > size()) {
            return null;
        }

        if (mRefreshHeader != null) {
            if (i == 0) {
                return mRefreshHeader;
            }
            --i;
        }

        if (mItems != null && i < mItems.size()) {
            return mItems.get(i);
        }

        if (i == CollectionUtils.size(mItems) && mFooterView != null) {
            return mFooterView;
        }

        return null;
    }

    @Override
    public Object remove(int i) {
        if (i < 0 || i > size()) {
            return null;
        }

        if (mItems == null || i >= mItems.size()) {
            return null;
        }
        return mItems.remove(i);
    }

    public List getItems() {
        return mItems;
    }

    /**
     * Out-of-range positions map to 0. With a header, adapter position 3 becomes data position 2.
     */
    public int toItemPosition(int adapterPosition) {
        if (adapterPosition < 0 || adapterPosition > size()) {
            return 0;
        }

        if (mRefreshHeader != null) {
            return adapterPosition - 1;
        }
        return adapterPosition;
    }

    public int toAdapterPosition(int dataPosition) {
        if (dataPosition < 0 || dataPosition > size()) {
            return 0;
        }

        if (mRefreshHeader != null) {
            return dataPosition + 1;
        }
        return dataPosition;
    }
}
