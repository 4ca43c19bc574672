package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.quasato.bean.Artist;
import com.lorrenia.quasato.bean.SingArtistBean;
import com.lorrenia.quasato.bean.local.RecommendArtistBean;

import java.util.List;

/**
 * The sing tab's artist page, as the recommended-artist presenter drives it: the followed artists
 * or the artist labels from the API, and the cached recommended artists.
 */
public interface RecommendArtistView extends PresenterHolder<RecommendArtistPresenter> {
    void showRecommendArtists(List<RecommendArtistBean> recommendArtists);

    /** The followed-artists header: its title and the link it opens. */
    void updateFollowState(String name, String profileUrl);

    void showFollowedArtists(List<Artist> artists);

    void showArtistLabels(List<SingArtistBean.Label> labels);

    /** Opens the artist list of a label or of the followed artists. */
    void followArtistRequest(String followName, String followed);

    /** The load failed: the page offers to load again. */
    void showRecommendLoading();

    void loadRecommendArtists();
}
