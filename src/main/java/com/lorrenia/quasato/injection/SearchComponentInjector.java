/*
 * Contract implemented by DaggerSearchComponent, with one inject overload per search target. Each
 * call fills that object's members from providers that wrap the AppComponent.
 */
package com.lorrenia.quasato.injection;

import com.lorrenia.quasato.activity.SearchActivity;
import com.lorrenia.quasato.search.presenter.SearchAllPresenter2;
import com.lorrenia.quasato.search.presenter.SearchArtistPresenter;
import com.lorrenia.quasato.search.presenter.SearchHomePresenter;
import com.lorrenia.quasato.search.presenter.SearchSuggestPresenter;
import com.lorrenia.quasato.search.presenter.SearchSongPresenter;
import com.lorrenia.quasato.search.presenter.SearchTagPresenter;
import com.lorrenia.quasato.search.presenter.SearchTopicPresenter;
import com.lorrenia.quasato.search.presenter.SearchUserPresenter;

public interface SearchComponentInjector {

    /**
     * The only target that is not a presenter; its implementation supplies just the
     * RecommendArtistCache.
     */
    void inject(SearchActivity activity);

    void inject(SearchTagPresenter presenter);

    void inject(SearchTopicPresenter presenter);

    void inject(SearchArtistPresenter presenter);

    /**
     * SearchHomePresenter and SearchAllPresenter2 are the two targets that also receive the search
     * history manager.
     */
    void inject(SearchHomePresenter presenter);

    void inject(SearchSuggestPresenter presenter);

    void inject(SearchSongPresenter presenter);

    void inject(SearchUserPresenter presenter);

    void inject(SearchAllPresenter2 presenter);
}
