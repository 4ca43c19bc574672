package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.bean.RecordContainerBean;

/**
 * 录制入口接口
 */

public interface RecordContainerContract {

    interface RecordContainerView extends PresenterOwner {
    }

    /**
     * Presenter for the record entry screen, held against a RecordContainerView through
     * PresenterHolder.
     */
    interface RecordContainerPresenter extends PresenterHolder<RecordContainerView> {
        /**
         * Hands in an already loaded container bean instead of fetching one.
         */
        void setRecordContainer(RecordContainerBean recordContainerBean);

        void loadRecordContainer();

        void refreshRecordContainer();
    }

}
