package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

/**
 * Contract for paged items added one at a time.
 */
public interface PagedContract {

    interface View2 extends PresenterOwner {

    }

    /**
     * The page that shows one loaded result (PartyTaskCompleteBoxDialogFragment), under the names
     * its presenter (TaskBoxPresenter) calls.
     */
    interface Presenter<T> extends PresenterHolder<View2> {

        void showLoading();

        void showResult(T item);

        void hideLoading();

        void showError(int code, String message);

        void showNetError();

    }

}
