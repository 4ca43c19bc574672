package com.lorrenia.quasato.injection;

import com.lorrenia.quasato.fragment.MySongsFragment;
import com.lorrenia.quasato.discover2.ApiCommonTarget;
import com.lorrenia.quasato.discover2.ArtistListPresenterImpl;
import com.lorrenia.quasato.discover2.ChartDetailPresenter;
import com.lorrenia.quasato.discover2.PlaylistPresenter;
import com.lorrenia.quasato.discover2.PlaylistSongsPresenter;
import com.lorrenia.quasato.discover2.RecommendArtistPresenter;
import com.lorrenia.quasato.discover2.RecordingListPresenter;
import com.lorrenia.quasato.discover2.SongListPresenter;
import com.lorrenia.quasato.discover2.SongRecommendPresenter;
import com.lorrenia.quasato.discover2.UserProfilePresenter;

/**
 * Discover and fragment injection contract. Each overload fills the members of one target type.
 */
public interface FragmentComponentInjector {
    void inject(ArtistListPresenterImpl presenter);

    void inject(RecommendArtistPresenter presenter);

    void inject(MySongsFragment fragment);

    void inject(UserProfilePresenter presenter);

    void inject(RecordingListPresenter presenter);

    void inject(SongRecommendPresenter presenter);

    void inject(ChartDetailPresenter presenter);

    void inject(PlaylistSongsPresenter presenter);

    /**
     * ApiCommonTarget receives both the API client and the preferences in FragmentComponent.
     */
    void inject(ApiCommonTarget target);

    void inject(PlaylistPresenter presenter);

    void inject(SongListPresenter presenter);
}
