/*
 * Declares the live-hall view and presenter pair: the view adds nothing to PresenterOwner, and the
 * presenter, generic in its item type, receives lists, errors, loading state and messages.
 */
package com.lorrenia.livelib.contract;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

public interface LiveHallContract {

    interface LiveHallView extends PresenterOwner {

    }

    interface LiveHallPresenter<T> extends PresenterHolder<LiveHallView> {

        void showList(List<T> list);

        void showError(int code, String message);

        void showLoading();

        void hideLoading();

        void showMessage(String message);

    }
}
