package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.general.bean.SearchHistoryBean;

import java.util.List;

/**
 * Contract for search history and suggestions.
 */
public interface SearchHistoryContract {

    /** Searches rooms by keyword page by page, and keeps the search history. */
    interface View2 extends PresenterOwner {
        void search(String keyword);

        void refresh();

        void loadMore();

        void saveHistory(SearchHistoryBean history);

        void clearHistory();

        void loadHistory();
    }

    /** The room search screen: rooms found, whether more may come, empty, errors, and the history. */
    interface Presenter extends PresenterHolder<Object> {
        void showLoadComplete(boolean hasMore);

        void showEmpty();

        void showNetworkError();

        void showApiError();

        void showRooms(List<Object> list);

        void showHistory(List<SearchHistoryBean> list);
    }
}
