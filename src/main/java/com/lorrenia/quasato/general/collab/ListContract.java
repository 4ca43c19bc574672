/*
 * Declares the list screen's contract: refresh and retry events go to the callback, while the view
 * shows lists, pages, empty, loading and message states.
 */
package com.lorrenia.quasato.general.collab;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

public interface ListContract {
    interface ListCallback extends PresenterOwner {
        void onRefresh();

        void onRetry();
    }

    interface ListView<T> extends PresenterHolder<ListCallback> {

        void showList(List<T> list);

        void showPage(List<T> list);

        void showEmpty();

        void showLoading();

        void hideLoading();

        void showMessage(String msg);

        void setRefreshing(boolean b);

    }

    /** The same view under the name that list fragments implement, whose refreshing is setRefreshing5. */
    interface ListView2<T> extends ListView<T> {
        void setRefreshing5(boolean b);

        @Override
        default void setRefreshing(boolean b) {
            // Forwards to setRefreshing5, so ListView2 implementers write only that method and
            // callers typed as ListView still reach it.
            setRefreshing5(b);
        }
    }

    interface PagedListView<T> extends ListView2<T> {
        void appendPage(List<T> list, int page, int total);
    }
}
