/*
 * Holds scrapped page views keyed by adapter position, one SparseArray per view type, for
 * GalleryPagerAdapter to hand back as convertView. setViewTypeCount must run first, since the
 * other methods use the arrays it creates. A request prefers the scrap stored under the same
 * position and otherwise takes the one with the highest stored position. reclaimViews moves any
 * active views into scrap, then trims each type's scrap to at most as many entries as activeViews
 * has slots.
 */
package com.lorrenia.baserecord.view.viewpagergallery.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {
    /**
     * Same object as typedViews[0], used as a shortcut when there is a single type.
     */
    private SparseArray<View> singleTypeViews;
    private SparseArray<View>[] typedViews;
    private int typeCount;

    private View[] activeViews = new View[0];
    private int[] activeTypes = new int[0];

    public void setViewTypeCount(int typeCount) {
        // A count below 1 is ignored, leaving any earlier arrays in place.
        if (typeCount < 1) {
            return;
        }

        @SuppressWarnings("unchecked") SparseArray<View>[] typedViews = new SparseArray[typeCount];
        for (int i = 0; i < typeCount; i ++) {
            typedViews[i] = new SparseArray<View>();
        }
        this.typeCount = typeCount;
        this.singleTypeViews = typedViews[0];
        this.typedViews = typedViews;
    }

    View obtainView(int position, int viewType) {
        // With one type the requested viewType is not checked and every request reads the single
        // array; with several, an out-of-range type gets null, so getView builds a new view.
        if (typeCount == 1) {
            return findScrapView(singleTypeViews, position);
        } else if (viewType >= 0 && viewType < typedViews.length) {
            return findScrapView(typedViews[viewType], position);
        }
        return null;
    }

    @SuppressLint("NewApi")
    void addScrapView(View scrap, int position, int viewType) {
        if (typeCount == 1) {
            // A later scrap at the same position replaces the earlier one in the map.
            singleTypeViews.put(position, scrap);
        } else {
            // With several types, viewType must lie within 0..typeCount-1 here, since it indexes
            // the array directly.
            typedViews[viewType].put(position, scrap);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Clears the accessibility delegate so none carries over to the view's next use.
            scrap.setAccessibilityDelegate(null);
        }
    }

    void reclaimViews() {
        final View[] activeViews = this.activeViews;
        final int[] activeTypes = this.activeTypes;

        final boolean multipleTypes = typeCount > 1;

        SparseArray<View> scrapViews = singleTypeViews;
        // Walks active slots from the end, clearing each slot and storing its view as scrap keyed
        // by the slot index; slots whose type fails isValidType are cleared but not stored.
        for (int i = activeViews.length -1; i >= 0; i--) {
            View victim = activeViews[i];
            if (victim == null) {
                continue;
            }

            final int whichScrap = activeTypes[i];
            activeViews[i] = null;
            activeTypes[i] = -1;

            if (!isValidType(whichScrap)) {
                continue;
            }

            if (multipleTypes) {
                // With one type, scrapViews stays on the single-type array for the whole loop.
                scrapViews = typedViews[whichScrap];
            }

            scrapViews.put(i, victim);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                victim.setAccessibilityDelegate(null);
            }
        }

        trimViews();
    }

    private void trimViews() {
        final int victimCount = activeViews.length;
        final int typeCount = this.typeCount;
        SparseArray<View>[] typedViews = this.typedViews;

        for (int i = 0; i < typeCount; i++) {
            SparseArray<View> scrap = typedViews[i];
            final int scrapCount = scrap.size();
            // e.g. 5 scrap views and 3 active slots give an excess of 2, so the two entries with
            // the highest keys are removed; zero or negative excess removes nothing.
            final int excess = scrapCount - victimCount;

            int j = scrapCount - 1;
            for (int i1 = 0; i1 < excess; i1++) {
                scrap.remove(scrap.keyAt(j));
                j--;
            }
        }
    }

    static View findScrapView(SparseArray<View> scrapViews, int position) {
        final int length = scrapViews.size();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                // An exact position match is removed and returned first.
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }

            // Without a match, takes the entry with the highest key, since SparseArray keeps keys
            // ascending; e.g. keys 2, 5, 7 asked for 4 return the view at 7.
            int index = length - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        }
        return null;
    }

    /**
     * Returns true if the type is valid and should be stored in
     * the view recycler, false otherwise.
     */
    protected boolean isValidType(int viewType) {
        // Only negative types, such as ITEM_VIEW_TYPE_IGNORE, are refused; subclasses may override
        // to narrow this.
        return viewType >= 0;
    }
}
