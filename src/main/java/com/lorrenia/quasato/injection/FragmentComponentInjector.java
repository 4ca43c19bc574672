/*
 * Contract implemented by FragmentComponent, with one inject overload per target type, each
 * filling that object's injected members. Adding a target means adding an overload here plus a
 * matching injector and override in FragmentComponent.
 */
package com.lorrenia.quasato.injection;

import com.lorrenia.quasato.fragment.MySongsFragment;
import com.lorrenia.quasato.discover2.ArtistListPresenterImpl;
import com.lorrenia.quasato.discover2.ArtistSongsListPresenter;
import com.lorrenia.quasato.discover2.ArtistSongsPresenter2;
import com.lorrenia.quasato.discover2.MySongsPresenter;
import com.lorrenia.quasato.discover2.PartyRecommendPresenter;
import com.lorrenia.quasato.discover2.PlaylistPresenter;
import com.lorrenia.quasato.discover2.PlaylistSongsPresenter;
import com.lorrenia.quasato.discover2.RecommendArtistPresenter;
import com.lorrenia.quasato.discover2.SongChartPresenter;
import com.lorrenia.quasato.discover2.SongListPresenter;
import com.lorrenia.quasato.test.TestActivity1;

public interface FragmentComponentInjector {
    /**
     * Overloads are chosen by the argument's static type, so a subclass instance passed as its
     * declared base type gets the base type's injection.
     */
    void inject(ArtistListPresenterImpl presenter);

    void inject(RecommendArtistPresenter presenter);

    /**
     * The only fragment target; FragmentComponent supplies it the AppEventTracker.
     */
    void inject(MySongsFragment fragment);

    void inject(MySongsPresenter presenter);

    void inject(ArtistSongsListPresenter presenter);

    void inject(PartyRecommendPresenter presenter);

    void inject(SongChartPresenter presenter);

    void inject(ArtistSongsPresenter2 presenter);

    void inject(PlaylistSongsPresenter presenter);

    /**
     * TestActivity1 receives both the API client and the preferences in FragmentComponent.
     */
    void inject(TestActivity1 target);

    void inject(PlaylistPresenter presenter);

    void inject(SongListPresenter presenter);
}
