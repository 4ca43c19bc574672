/*
 * Declares the region picker's view and presenter pair. The presenter is generic in its region
 * item type T: it loads, refreshes, pages and resets region lists, records a selection by position
 * and country code, stores a RegionsBean, and sets a code and name. The view shows empty, error
 * and loading-end states.
 */
package com.lorrenia.quasato.discover.contract;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.bean.RegionsBean;

import java.util.List;

public interface RegionContract {
    interface RegionView extends PresenterOwner {
        void showRegionEmpty();

        void hideRegionLoading();

        void showRegionError(String message);
    }

    interface RegionPresenter<T> extends PresenterHolder<RegionView> {
        void loadRegions();

        void refreshRegions();

        void selectRegion(int position, String countryCode);

        void saveRegion(RegionsBean bean);

        void setRegionName(String name);

        void setRegionPair(String code, String name);

        void showRegions(List<T> regions);

        void setRegionLoading(boolean loading);

        void loadMoreRegions();

        void resetRegions();
    }
}
