/*
 * Declares the live-level view and presenter pair; the presenter shows a LiveLevelBean and loading
 * state, and its PresenterHolder type argument is LiveLevelTaskContract.LiveLevelTaskView.
 */
package com.lorrenia.livelib.contract;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.livelib.bean.LiveLevelBean;

public interface LiveLevelContract {

    interface LiveLevelView extends PresenterOwner {

    }

    interface LiveLevelPresenter<T> extends PresenterHolder<LiveLevelTaskContract.LiveLevelTaskView> {

        void showLevel(LiveLevelBean level);

        void showLoading();
        void hideLoading();

    }
}
