package com.lorrenia.ktvlib.comment2;

/**
 * Extends LoadMoreContract and inherits its view and presenter methods.
 */
public interface ComposedContract extends LoadMoreContract {

    interface View2 extends LoadMoreContract.View2 {
    }

    /** A lobby list that also tells a server error apart from a network one, and can be retried. */
    interface Presenter extends LoadMoreContract.Presenter {
        void showServerError();

        void onRetry();
    }
}
