package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.quasato.bean.local.SearchSuggestBean;

import java.util.List;

public interface SearchSuggestContract {

    /**
     * The search screen's panes, as the suggestion presenter switches them while the query
     * changes: suggestions, the history page, the results and the empty page.
     */
    interface SearchSuggestView extends PresenterHolder<SearchSuggestPresenter> {

        void showSuggestions(List<SearchSuggestBean> suggestions, String keyword);

        void hideSuggestions();

        void showHistoryPage();

        void hideHistoryPage();

        void showResultPage();

        /**
         * Shows the results of a keyword of the given type.
         */
        void showResult(String keyword, int type);

        void hideResults();

        void showEmptyPage();

        /**
         * Answers synchronously whether the screen shows no ads now.
         */
        boolean isAdDisabled();
    }

    /**
     * Presenter for search suggestions while typing, and the search of a chosen keyword.
     */
    interface SearchSuggestPresenter {
        void start();

        void destroy();
    }
}
