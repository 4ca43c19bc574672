/*
 * Declares the live-list view and presenter pair: the view shows string lists or an empty state,
 * and the presenter refreshes, pages, shows typed items, toggles load-more and reports errors by
 * code and message.
 */
package com.lorrenia.livelib.contract;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

public interface LiveListContract {

    interface LiveListView extends PresenterOwner {

        void showList(List<String> list);

        void showEmpty();

    }

    interface LiveListPresenter<T> extends PresenterHolder<LiveListView> {

        void refresh();

        void loadMore();

        void showItems(List<T> items);

        void onStart4();

        void setLoadMoreEnabled(boolean enabled);

        void reportError(int errorCode, String errorMessage);

    }
}
