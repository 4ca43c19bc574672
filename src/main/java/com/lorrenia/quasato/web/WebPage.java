/*
 * An activity that hosts a single WebPageFragment for the URL passed under the "key_url" extra.
 * start launches it with only that extra and prints any launch failure instead of throwing.
 * onCreate finishes at once when the URL is empty, and otherwise puts the fragment into
 * web_view_container. The back key is handed to the fragment, and PurseTaskManager runs only
 * between onResume and onPause.
 */
package com.lorrenia.quasato.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.utils.display.KeyboardUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.growth.purse.PurseTaskManager;

public class WebPage extends BaseActivity2 {

    private String url;
    private WebPageFragment fragment;
    private KeyboardUtils.FullScreenKeyboardHandler immersiveHelper;

    public static void start(Context context, String url) {
        try {
            Intent intent = new Intent(context, WebPage.class);
            intent.putExtra("key_url", url);
            // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
            // activity, such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webpage);
        immersiveHelper = KeyboardUtils.createFullScreenHandler(this);
        ButterKnife.bind(this);

        url = getIntent().getStringExtra("key_url");
        // The early return happens before the fragment is created, so a missing URL leaves no
        // fragment behind.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        fragment = WebPageFragment.Factory.newInstance(url, false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_view_container, fragment)
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed or passed on according to what handleBack returns;
            // super.onKeyDown is not called for it.
            return fragment.handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PurseTaskManager.INSTANCE.start();
    }

    @Override
    protected void onPause() {
        // stop runs before super.onPause, which mirrors start running after super.onResume.
        PurseTaskManager.INSTANCE.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (immersiveHelper != null) {
            // Detaches the full-screen keyboard handler that was created in onCreate.
            immersiveHelper.detach2();
        }
        super.onDestroy();
    }
}
