package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

/**
 * Contract that only adds presenter callbacks; its view adds nothing.
 */
public interface MiscContract {

    /** The party feed's loader; it also finds a room to sing solo in for a quick-solo link. */
    interface View2 extends PresenterOwner {
        void joinQuickSolo(String deepLink);
    }

    /**
     * The party feed screen: a load starting (refreshing, with the bar or not) and finishing
     * (whether more may come), the feed items, the empty, error and network states, the content
     * loading, the progress dialog, and a room to enter through a link.
     */
    interface Presenter extends PresenterHolder<Object> {
        void setRefreshState(boolean isRefreshing, boolean showRefreshBar);

        void onLoadFinished(boolean hasMore, boolean isRefresh);

        void onDataLoaded(List<Object> feedBeans, boolean isRefresh);

        void showEmptyView();

        void showErrorView(String title, String body);

        void showWarningView(String title, String body);

        void showContentView();

        void showLoading();

        void hideLoading();

        void onDeeplinkClick(long id, String deepLink);
    }
}
