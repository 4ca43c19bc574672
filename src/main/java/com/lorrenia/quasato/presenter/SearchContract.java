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

    /**
     * The main search page (hot keywords, topics, friends and history), as the presenter drives it;
     * the progress bar shows with showLoading and hides with hideLoading.
     */
    interface SearchView extends PresenterHolder<SearchPresenter> {
        void showLoading();

        void hideLoading();

        void showHotKeywords(SearchHotKeywords hotKeywords);

        void showSearchHistory(List<SearchHistoryBean> list);

        void showTopics(List<TopicModel> hotTopic);

        void showSearchUsers(List<FollowFriendAdapter.FollowFriendModel> followFriendModelList);

        /**
         * A follow's answer arrives with the id of the user followed.
         */
        void onFollowResult(FollowResponseBean friendDatas, String userId);
    }

    interface SearchPresenter extends PresenterOwner {
    }
}
