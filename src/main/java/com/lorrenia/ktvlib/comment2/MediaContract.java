/*
 * Pairs a View2 with no methods, a PresenterOwner, with a Presenter typed as
 * PresenterHolder<View2> that receives media with its song response, or an error.
 */
package com.lorrenia.ktvlib.comment2;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.general.bean.SMMediaBean;

public interface MediaContract {

    interface View2 extends PresenterOwner {

    }

    interface Presenter<T> extends PresenterHolder<View2> {

        void showMedia(SMMediaBean data, GetUserSongResponse response);

        void showError(String stringRes);

    }

}
