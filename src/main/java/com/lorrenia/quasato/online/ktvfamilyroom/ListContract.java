/*
 * Pairs a generic list presenter, which holds its view-side owner and moves the screen between
 * loading, empty, error, failure and content states, with view callbacks that report loading
 * changes and cancel or dismiss events.
 */
package com.lorrenia.quasato.online.ktvfamilyroom;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

public interface ListContract {

    interface ListPresenter<T> extends PresenterHolder<ListViewCallbacks>{

        void showLoading();

        void showEmpty(boolean b);

        void hideLoading();

        void showError();

        void onRetry();

        void showFailure(int errorRes, String errorMessage);

        void showList(List<T> list);
    }

    interface ListViewCallbacks extends PresenterOwner {

        void setLoading(boolean b);

        void onCancel();

        void onDismiss();
    }
}
