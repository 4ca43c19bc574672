package com.lorrenia.ktvlib.comment2;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

/**
 * A class used only as a holder for the nested view and presenter interfaces.
 */
public class UserSongContract {

    public interface View2 extends PresenterOwner {
        GetUserSongResponse getUserSong();

        /**
         * Takes two long counts, so large totals are not cut to int.
         */
        void updateCounts(long num1, long num2);

        /**
         * The flag tells whether the singer state is for the lyric mode.
         */
        void setSingerState(Singer singer, boolean isLyric);

        void showEmpty();
    }

    /**
     * The presenter receives user, song, lyric and message updates for display.
     */
    public interface Presenter extends PresenterHolder<View2> {
        void showUser(UserInfo user);

        void addSong(long num, String name, boolean isLyric);

        void showUsers(UserInfo user1, UserInfo user2);

        void showLyric(LyricInfo lyric);

        void showMessage(String message);

        void setLoading(boolean isLoading);
    }

}
