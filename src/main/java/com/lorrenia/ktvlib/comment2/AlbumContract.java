package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.util.List;

/**
 * Contract for a user photo album list.
 */
public interface AlbumContract {

    interface View2 extends PresenterOwner {
        void refresh();

        void removePhoto(UserAlbum.UserAlbumPhoto photo);

        /**
         * Varargs, so zero photos is a legal call.
         */
        void removePhotos(UserAlbum.UserAlbumPhoto... photos);

        void showEmpty();
    }

    interface Presenter extends PresenterHolder<View2> {
        /**
         * Shows a page of photos; loadMore asks for the next.
         */
        void showPhotos(List<UserAlbum.UserAlbumPhoto> photos);

        void setLoading(boolean isLoading);

        void loadMore();
    }

}
