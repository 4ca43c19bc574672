package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

/**
 * Contract for a text input field.
 */
public interface InputContract {

    interface View2 extends PresenterOwner {
        /**
         * Sends the typed text (as a danmu when the view has danmu selected); false when nothing
         * was sent.
         */
        boolean sendMessage(String text);

        void saveCurrentDraft();

        String getDraft();
    }

    interface Presenter extends PresenterHolder<View2> {
        void clearInput();

        boolean isDanmuSelected();

        void showDanmuHint(String text);

        void showNormalHint(String text);

        String getInputContent();

        void showToast(String text);
    }

}
