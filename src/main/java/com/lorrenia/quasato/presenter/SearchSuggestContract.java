package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.bean.local.SearchSuggestBean;

import java.util.List;

public interface SearchSuggestContract {

    interface SearchSuggestView extends PresenterOwner {

    }

    /**
     * Presenter for search suggestions, search history and topic lists shown while typing.
     */
    interface SearchSuggestPresenter extends PresenterHolder<SearchSuggestView> {
        void loadTopics();

        void loadHotTopics();

        /**
         * @param keyword          keyword
         * @param showTopicSection is show topic section
         */
        void loadSuggestions(String keyword, int showTopicSection);

        /**
         * Reports the suggestions that were shown for this keyword.
         */
        void reportSuggestions(List<SearchSuggestBean> suggests, String keyword);

        void loadHistory();

        /**
         * Answers synchronously, so the history state must already be known when this is called.
         */
        boolean hasHistory();

        void saveAllHistory();

        void clearHistory();

        void loadRecommendTopics();
    }
}
