package com.lorrenia.ktvlib.comment2;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.general.bean.UserAlbum;

import java.util.List;

/**
 * Contract for a user photo album list.
 */
public interface AlbumContract {

    /** Loads the room's album page by page, uploads an added photo and deletes the chosen ones. */
    interface View2 extends PresenterOwner {
        void refresh();

        void loadMore();

        void addPhoto(UserAlbum.UserAlbumPhoto photo);

        void deletePhotos(UserAlbum.UserAlbumPhoto... photos);
    }

    /** The room album screen: the photos, and the end of a load with whether more may come. */
    interface Presenter extends PresenterHolder<View2> {
        void onLoadStart();

        void onLoadComplete(boolean fromServer);

        void finishLoading(boolean hasMore);

        void showPhotos(List<UserAlbum.UserAlbumPhoto> photos);
    }
}
