/*
 * Declares the view and presenter sides of the friend-sharing screen. The presenter loads friends,
 * keeps track of the chosen ones and the privacy and group flags, and submits. The view shows the
 * list, an empty state or messages, and can close itself.
 */
package com.lorrenia.quasato.share.contract;

import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.Viewer;
import com.lorrenia.quasato.share.friend2.SelectableFriend;

import java.util.List;

public interface ShareContract2 {

    public interface ShareContractView extends Viewer {
        /**
         * Takes a raw list. FriendSharePresenter fills it with header strings mixed with
         * SelectableFriend entries.
         */
        void showFriends(List items);

        void showEmpty();

        void showList();

        void showError(String msg);

        void finish();
    }

    public static abstract class ShareContractPresenter extends BasePresenter<ShareContractView> {
        abstract public void loadFriends();

        abstract public void setPrivate(boolean isPrivate);

        abstract public void setGroupAllowed(boolean allowed);

        /**
         * Selects or deselects one friend. Implementations may refuse and report through showError
         * instead.
         */
        abstract public void toggleFriend(SelectableFriend friend);

        abstract public void submit();
    }
}
