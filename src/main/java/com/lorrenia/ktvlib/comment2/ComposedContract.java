package com.lorrenia.ktvlib.comment2;

/**
 * Extends LoadMoreContract and inherits its view and presenter methods.
 */
public interface ComposedContract extends LoadMoreContract {

    interface View2 extends LoadMoreContract.View2 {
    }

    interface Presenter extends LoadMoreContract.Presenter {

        /**
         * Adds extra and initial loads on top of the paging methods.
         */
        void loadExtra();

        void loadInitial();

    }

}
