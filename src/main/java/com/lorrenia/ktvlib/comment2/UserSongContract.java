package com.lorrenia.ktvlib.comment2;

import com.quasato.app.model.GetUserSongResponse;
import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.BasePresenter;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

/**
 * A class used only as a holder for the nested view and presenter interfaces.
 */
public class UserSongContract {

    public interface View2 extends BasePresenter {
        GetUserSongResponse getSongDetail();

        /**
         * Loads the detail and lyric of the song by the first id; the second is the singing id.
         */
        void onSongIdChanged(long num1, long num2);

        /**
         * The flag tells whether the singer is about to sing (true) or has sung.
         */
        void onSingerChanged(Singer singer, boolean isLyric);

        void loadFamilyRoomPrivilege();
    }

    /**
     * The view receives the singers, the tip, the lyric and the family privilege for display.
     */
    public interface Presenter extends PresenterHolder<View2> {
        void setSoloUserInfo(UserInfo user);

        void showSingingUser(long num, String name, boolean isLyric);

        void setChorusUsers(UserInfo user1, UserInfo user2);

        void showLyric(LyricInfo lyric);

        void hideLyricView(String message);

        void setOnlineNumberVisible(boolean isLoading);
    }

}
