/*
 * Shows a full-screen, untitled screen while MultiDex is installed on a background AsyncTask. It
 * then asks the application to save a dex digest and closes itself with no transition animation.
 * Back presses are ignored, so the screen only goes away when the task finishes.
 */
package com.lorrenia.quasato.common.dex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.quasato.QuasaToApplication;

public class LoadDexActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content exists, so this comes first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppLog.error("dex boot");
        new LoadDexTask().execute();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the dex is being loaded.
    }

    class LoadDexTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                AppLog.info("start load dex");
                androidx.multidex.MultiDex.install(getApplicationContext());
                AppLog.info("end load dex");
                ((QuasaToApplication) getApplication()).saveDexDigest(getApplicationContext());
            } catch (Throwable e) {
                // Throwable is caught so any failure still reaches onPostExecute and the screen
                // closes.
                AppLog.error("load dex fail", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            LoadDexActivity.this.finish();
            // Zero resources for both animations make the exit instant.
            LoadDexActivity.this.overridePendingTransition(0, 0);
        }
    }

}
