/*
 * Declares the content list's view and presenter pair: first load, refresh, paging through
 * loadMoreContent and display of BaseListEntity lists. The view side reports errors, toasts and
 * the end of loading, and the presenter's PresenterHolder type argument is Object, not
 * ContentView.
 */
package com.lorrenia.quasato.discover.contract;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.general.entity.BaseListEntity;

import java.util.List;

public interface ContentContract {
    interface ContentView extends PresenterOwner {
        void showError();

        void showErrorMessage(String message);

        void hideContentLoading();

        void showToast(String message);
    }

    interface ContentPresenter extends PresenterHolder<Object> {
        void loadContent();

        void setRefreshing(boolean loading);

        void refreshContent();

        void showContent(List<BaseListEntity> entities);

        void loadMoreContent();
    }
}
