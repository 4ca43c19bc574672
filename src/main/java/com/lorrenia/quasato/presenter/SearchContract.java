package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.general.bean.SearchHistoryBean;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.search.bean.SearchHotKeywords;
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter;
import com.lorrenia.quasato.user.model.FollowResponseBean;

import java.util.List;

public interface SearchContract {

    interface SearchView extends PresenterOwner {

    }

    /**
     * Presenter for the main search page: hot keywords, topics, friends and history.
     */
    interface SearchPresenter extends PresenterHolder<SearchView> {
        void loadHotKeywords();

        void setHotTopics(List<TopicModel> hotTopic);

        void setFollowFriends(List<FollowFriendAdapter.FollowFriendModel> followFriendModelList);

        void loadSearchHistory();

        void setHotKeywords(SearchHotKeywords hotKeywords);

        /**
         * Friend results arrive with the keyword that produced them.
         */
        void setFriendResults(FollowResponseBean friendDatas, String keyword);

        void setSearchHistory(List<SearchHistoryBean> list);
    }
}
