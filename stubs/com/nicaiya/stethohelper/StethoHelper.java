// Stand-in for a vendor helper around Stetho (com.nicaiya.stethohelper.StethoHelper), which opens
// the app to Chrome's developer tools. That debugging bridge is a host this machine lacks: init
// opens nothing.
package com.nicaiya.stethohelper;

import android.content.Context;

public class StethoHelper {
    public static void init(Context context) {
    }
}
