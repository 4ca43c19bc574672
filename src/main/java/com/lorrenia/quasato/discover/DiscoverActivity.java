/*
 * Shows the activity_discover layout and adds no behaviour of its own beyond BaseActivity2.
 */
package com.lorrenia.quasato.discover;

import android.os.Bundle;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.quasato.R;

public class DiscoverActivity extends BaseActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover);
    }
}
