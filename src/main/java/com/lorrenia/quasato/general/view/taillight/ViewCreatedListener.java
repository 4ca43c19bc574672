/*
 * Callback that TailLightView calls with each view it creates for an item.
 */
package com.lorrenia.quasato.general.view.taillight;

import android.view.View;

public interface ViewCreatedListener {
    void onViewCreated(View view);
}
