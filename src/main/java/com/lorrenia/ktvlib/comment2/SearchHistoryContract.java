package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.general.bean.SearchHistoryBean;

import java.util.List;

/**
 * Contract for search history and suggestions.
 */
public interface SearchHistoryContract {

    interface View2 extends PresenterOwner {
        void hideLoading();

        void showLoading();

        /**
         * Saves a search key to history.
         */
        void saveHistory(String key);

        void removeHistory(SearchHistoryBean item);

        void showEmpty();

        void onCleared();
    }

    interface Presenter extends PresenterHolder<View2> {
        void loadHistory();

        void showHistory(List<SearchHistoryBean> history);

        void setLoading(boolean isLoading);

        /**
         * Clears all history; the view is then told through onCleared.
         */
        void clearHistory();

        /**
         * Suggestions come as an untyped list.
         */
        void showSuggestions(List<Object> list);

        void onEmpty();
    }

}
