/*
 * Hosts a CollabJoinFragment for the recording id passed in the intent, titles the page with the
 * join count, and hides the search icon.
 */
package com.lorrenia.quasato.activity;

import android.view.View;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.CollabJoinFragment;
import com.lorrenia.quasato.presenter.CollabJoinPresenter;

public class CollabJoinActivity extends BaseSingActivity {

    String recordingId;
    int joinCount;

    @Override
    protected void setupContent() {
        searchIv.setVisibility(View.GONE);

        recordingId = getIntent().getStringExtra("recordingId");
        // A missing join_count shows 0 in the title.
        joinCount = getIntent().getIntExtra("join_count", 0);
        setPageTitle(ResourceUtils.getFormattedString(R.string.user_profile_collab_num_join, joinCount));

        CollabJoinFragment collabJoinFragment = CollabJoinFragment.newInstance();
        // The presenter receives both the recording id and the fragment, and is attached before
        // addFragment.
        collabJoinFragment.setCollabPresenter(new CollabJoinPresenter(recordingId, collabJoinFragment));
        addFragment(collabJoinFragment);
    }

    @Override
    protected void onSearch() {

    }
}
