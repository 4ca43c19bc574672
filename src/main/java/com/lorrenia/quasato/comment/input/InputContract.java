/*
 * Pairs a comment input view, which shows loading, errors and hints and returns its typed text,
 * with a presenter that posts text and keeps per-target drafts; the view holds its presenter.
 */
package com.lorrenia.quasato.comment.input;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

public interface InputContract {

    interface View2 extends PresenterHolder<Presenter> {

        void showLoading();

        void showError(String message);

        void onCommentPosted();

        void hideInput();

        void showHint(String hint);

        void showReplyHint(String replyName, String name);

        CharSequence getInputContent();
    }

    interface Presenter extends PresenterOwner {
        void setHint(String inputText);

        void clearContent();

        CharSequence getContent();
    }
}
