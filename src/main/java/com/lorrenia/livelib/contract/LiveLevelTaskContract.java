/*
 * Declares the live-level-task view and presenter pair, whose presenter refreshes, loads more and
 * shows a single LiveLevelTaskBean.
 */
package com.lorrenia.livelib.contract;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.livelib.bean.LiveLevelTaskBean;

public interface LiveLevelTaskContract {

    interface LiveLevelTaskView extends PresenterOwner {

    }

    interface LiveLevelTaskPresenter<T> extends PresenterHolder<LiveLevelTaskView> {
        void refresh();
        void loadMore();
        void showTask(LiveLevelTaskBean task);
    }
}
