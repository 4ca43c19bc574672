// Stand-in for Anko (org.jetbrains.anko, not served): view property setters under the renamed name z: f(view, drawable) =
// backgroundDrawable, f(view, px) = elevation.
package org.jetbrains.anko;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class z {
    private z() {
    }

    public static void f(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void f(View view, int elevation) {
        view.setElevation(elevation);
    }
}
