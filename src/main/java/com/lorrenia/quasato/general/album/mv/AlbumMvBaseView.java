/*
 * Base for slideshow renderers: it keeps the application context and drawable loader, and builds
 * the subclass view on the first getView call and reuses it. destroy() tears down in a fixed
 * order: stop if still rendering, let the subclass release its resources, then drop the context
 * and loader.
 */
package com.lorrenia.quasato.general.album.mv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base album mv layout
 */

public abstract class AlbumMvBaseView implements MvRenderer {
    private Context appContext;
    private View rootView;
    private DrawableLoader provider;

    public AlbumMvBaseView(Context context, DrawableLoader provider) {
        this.appContext = context.getApplicationContext();
        this.provider = provider;
    }


    protected abstract View createView(ViewGroup parent);

    protected abstract void releaseResources();

    final public Context getContext() {
        return appContext;
    }

    final public DrawableLoader getProvider() {
        return provider;
    }

    /**
     * Later calls return the cached view even when they pass another parent, so createView runs at
     * most once per instance.
     */
    final public View getView(ViewGroup parent) {
        if (rootView == null) {
            rootView = createView(parent);
        }
        return rootView;
    }

    final public void destroy() {
        if (this.isRendering()) {
            this.stop();
        }
        this.releaseResources();
        this.clearReferences();
    }

    private void clearReferences() {
        appContext = null;
        provider =null;
    }
}
