package com.lorrenia.quasato.test;

import android.os.Bundle;
import android.widget.TextView;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.network.NetworkFactory;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;

import javax.inject.Inject;

/**
 * Develop screen of the API server (DevelopActivity's "API服务器" row): shows the base URL the API
 * client talks to. Its members come from AppComponent.inject.
 */
public class TestActivity1 extends BaseActivity2 {
    @Inject
    ApiClient apiClient;

    @Inject
    AppPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuasaToApplication.getAppComponent().inject(this);
        TextView textView = new TextView(this);
        textView.setText(NetworkFactory.getBaseUrl());
        textView.setTextIsSelectable(true);
        setContentView(textView);
    }
}
