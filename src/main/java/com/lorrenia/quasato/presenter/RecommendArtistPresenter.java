package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.base.PresenterOwner;

/**
 * Loads what the artist page shows (see RecommendArtistView) and handles its clicks.
 */
public interface RecommendArtistPresenter extends PresenterOwner {
    /** A label or the followed-artists header was tapped: type is its title, actionUrl its link. */
    void onRecommendFollowChanged(String type, String actionUrl);

    /** Loads the followed artists or the labels from the API. */
    void onRecommendLoaded();

    /** Loads the cached recommended artists. */
    void showRecommendError();
}
