/*
 * Feed room fragment for the "solo" page with container type 0; it hides the search bar and lazily
 * builds a PartyFeedPresenter2.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.ktvlib.presenter.PartyFeedPresenter;
import com.lorrenia.ktvlib.presenter.PartyFeedPresenter2;

public class PartySoloFeedFragment extends BasePartyFeedRoomFragment {

    @Override
    public PresenterOwner getPresenter() {
        return getFeedPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Skipped when the base class left searchBarLayout null.
        if (searchBarLayout != null) {
            searchBarLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public PartyFeedPresenter getFeedPresenter() {
        // Built on the first request and reused afterwards, so getPresenter and getFeedPresenter
        // return the same instance.
        if (presenter == null)
            presenter = new PartyFeedPresenter2(this);
        return presenter;
    }

    @Override
    int getContainerType() {
        return 0;
    }

    @Override
    String getRoomPage() {
        return "solo";
    }

}
