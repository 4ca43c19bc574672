package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

import java.util.List;

/**
 * Contract that only adds presenter callbacks; its view adds nothing.
 */
public interface MiscContract {

    interface View2 extends PresenterOwner {
    }

    interface Presenter extends PresenterHolder<View2> {

        /**
         * Two independent flags, visibility and animation.
         */
        void setFlags(boolean visible, boolean animating);

        void setEnabled(boolean enabled, boolean animated);

        void showItems(List<Object> list, boolean canExpand);

        /**
         * Event with a long timestamp and a String value.
         */
        void onItem(long timestamp, String number);

        void updateStatus(String num1, String num2);

        /**
         * Lifecycle hooks to be called in the usual order.
         */
        void onCreate();

        void onResume();

        void onStop();

        void onRefresh();

        void onPair(String num1, String num2);

    }
}
