/*
 * Hosts PartySoloFeedFragment under a header whose back icon finishes the activity and whose
 * search icon asks KtvRoomRouter to search party rooms. Views are looked up by hand with
 * findViewById, not through ButterKnife. The page view is logged with fixed names rather than
 * getPageName.
 */
package com.lorrenia.ktvlib;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.ktvlib.fragment.PartySoloFeedFragment;
import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter;

public class PartyOnlineSingActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_sing);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PartySoloFeedFragment fragment = new PartySoloFeedFragment();
        // replace removes any fragment already in the container. commit is asynchronous, so the
        // fragment is attached after onCreate returns.
        transaction.replace(R.id.party_online_sing_fragment, fragment);
        transaction.commit();
        findViewById(R.id.imb_backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.imb_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvRoomRouter.INSTANCE.searchPartyRoom();
            }
        });
        logPageView();
    }

    private void logPageView() {
        // Logging errors are printed and swallowed, so they cannot abort onCreate.
        try {
            EventLogger.getInstance().logPageView("vocal_party", "vocal_party_page", "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
