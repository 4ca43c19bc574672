package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

/**
 * Paged list with typed items and a view tag.
 */
public interface PagedListContract {

    /** The ranking list's presenter, under the names RankUserPresenter gives and PartyRankBaseFragment calls. */
    interface View2 extends PresenterOwner {
        void loadRankList();

        void loadMore();

        /** The ranking's explanation text, or empty when there is none. */
        String getDescription();
    }

    /**
     * The ranking list's page, under the names PartyRankBaseFragment gives and RankUserPresenter
     * calls. T is the item type shown through showRankList.
     */
    interface Presenter<T> extends PresenterHolder<View2> {
        void showReasonIcon();

        void showLoading();

        void hideLoading();

        void onLoadFinished(boolean hasMore);

        void showRankList(List<T> list);

        void showEmpty();

        void showError(int code, String message);
    }

}
