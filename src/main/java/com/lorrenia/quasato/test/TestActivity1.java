package com.lorrenia.quasato.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.network.NetworkFactory;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug screen behind the developer page's "API server" row: shows the API server in use and the
 * servers entered before (AppPreferences' test URL array), and stores the one entered or picked as
 * the test URL that NetworkFactory.getBaseUrl reads first. An empty entry goes back to the
 * configured server. Clients already built keep their server until the app restarts.
 */
public class TestActivity1 extends BaseActivity2 {
    public ApiClient apiClient;
    public AppPreferences appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuasaToApplication.getAppComponent().inject(this);
        final List<String> urls = new ArrayList<>(JsonUtils.fromJsonList(appPreferences.getTestUrlArray(), String.class));
        final EditText input = new EditText(this);
        input.setText(NetworkFactory.getBaseUrl());
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, urls));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(done);
        layout.addView(list);
        setContentView(layout);

        list.setOnItemClickListener((parent, view, position, id) -> input.setText(urls.get(position)));
        done.setOnClickListener(v -> {
            String url = input.getText().toString().trim();
            if (!TextUtils.isEmpty(url) && !urls.contains(url)) {
                urls.add(0, url);
                appPreferences.setTestUrlArray(JsonUtils.toJson(urls));
            }
            AppPreferences2.INSTANCE.setTestUrl(url);
            finish();
        });
    }
}
