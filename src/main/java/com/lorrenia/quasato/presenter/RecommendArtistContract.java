/*
 * Declares a recommended-artists step: a view, a PresenterOwner, that shows and hides loading and
 * moves on to a named next step, and a presenter, a PresenterHolder of that view, that loads
 * recommended artists and labels, follows the chosen artists, and skips or finishes the step with
 * a next step and request type.
 */
package com.lorrenia.quasato.presenter;

import com.lorrenia.framework.base.PresenterHolder;
import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.bean.Artist;
import com.lorrenia.quasato.bean.SingArtistBean;
import com.lorrenia.quasato.bean.local.RecommendArtistBean;

import java.util.List;

public interface RecommendArtistContract {

    interface RecommendArtistView extends PresenterOwner {
        void showLoading();

        void goNextStep(String nextStep, String requestType);

        void hideLoading();
    }

    interface RecommendArtistPresenter extends PresenterHolder<RecommendArtistView> {
        void setRecommendArtists(List<RecommendArtistBean> singArtistBean);

        void followArtists(List<Artist> followResponseBean);

        void loadRecommendArtists();

        void skipStep(String nextStep, String requestType);

        void finishStep(String nextStep, String requestType);

        void loadLabels();

        void setLabels(List<SingArtistBean.Label> labels);
    }
}
