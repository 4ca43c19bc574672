/*
 * Contract for DaggerMainComponent, which fills MainActivity's API client and preferences.
 */
package com.lorrenia.quasato.injection;

import com.lorrenia.quasato.activity.MainActivity;

public interface MainActivityInjector {
    void inject(MainActivity activity);
}
