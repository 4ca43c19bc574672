/*
 * Sets the activity_ktv_rooms layout and logs one page view under the name returned by
 * getPageName. All visible content comes from that layout.
 */
package com.lorrenia.ktvlib;

import android.os.Bundle;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;

public class RoomsActivity extends BaseActivity2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ktv_rooms);

        EventLogger.getInstance().logPageView(getPageName(), null, null, null);
    }

    @Override
    public String getPageName() {
        return "party_myroom";
    }
}
