/*
 * Sets no content of its own: on create it hands off through ActivityJumpUtil.openWalletOrDiamonds
 * with 3 and finishes at once.
 */
package com.lorrenia.quasato.activity;

import android.os.Bundle;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.quasato.util.ActivityJumpUtil;

public class WebPageMiddleActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityJumpUtil.openWalletOrDiamonds(this, 3);
        finish();
    }

}
