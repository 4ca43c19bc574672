/*
 * Declares an empty View2, a PresenterOwner, and a raw PresenterHolder Presenter, neither adding
 * methods.
 */
package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;

public interface EmptyContract {

    interface View2 extends PresenterOwner {

    }

    interface Presenter extends PresenterHolder {
    }

}
