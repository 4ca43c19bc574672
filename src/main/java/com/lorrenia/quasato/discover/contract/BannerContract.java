/*
 * Declares the banner screen's view and presenter pair. The presenter is a PresenterHolder typed
 * to BannerView2 and loads, refreshes and passes on BannerBean lists; the view shows an empty
 * state or hides loading.
 */
package com.lorrenia.quasato.discover.contract;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.general.bean.BannerBean;

import java.util.List;

public interface BannerContract {
    interface BannerView2 extends PresenterOwner {
        void showEmpty();

        void hideLoading();
    }

    interface BannerPresenter extends PresenterHolder<BannerView2> {
        void loadBanners();

        void refreshBanners();

        void showBanners(List<BannerBean> bannerBeans);

        void setLoading(boolean loading);

        String getSource2();
    }
}
