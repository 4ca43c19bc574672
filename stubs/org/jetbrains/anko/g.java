// Stand-in for Anko (org.jetbrains.anko, not served): the layout size constant under the renamed name g: c() = wrapContent.
package org.jetbrains.anko;

import android.view.ViewGroup;

public final class g {
    private g() {
    }

    public static int c() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
