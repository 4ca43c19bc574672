package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

/**
 * Contract for a text input field.
 */
public interface InputContract {

    interface View2 extends PresenterOwner {
        /**
         * The view checks a given text; the presenter answers validity through isInputValid.
         */
        boolean checkInput(String text);

        void clearInput();

        String getInputText();
    }

    interface Presenter extends PresenterHolder<View2> {
        void clearInput();

        boolean isInputValid();

        void showHint(String text);

        void setInputText(String text);

        String getInputContent();

        /**
         * Sends the given text, which may differ from the current field content.
         */
        void sendText(String text);
    }

}
