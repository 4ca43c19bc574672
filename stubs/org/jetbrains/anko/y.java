// Stand-in for Anko (org.jetbrains.anko, not served): view property setters under the renamed name y: f(text, color) =
// textColor, f(view, color) = backgroundColor, f(image, bitmap) = imageBitmap, f(text, visible) = cursor shown, c(view, res) =
// backgroundResource.
package org.jetbrains.anko;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class y {
    private y() {
    }

    public static void f(TextView view, int color) {
        view.setTextColor(color);
    }

    public static void f(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static void f(ImageView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public static void f(TextView view, boolean cursorVisible) {
        view.setCursorVisible(cursorVisible);
    }

    public static void c(View view, int resource) {
        view.setBackgroundResource(resource);
    }
}
