// Stand-in for Anko (org.jetbrains.anko, not served): toast under the renamed name u.
package org.jetbrains.anko;

import android.content.Context;
import android.widget.Toast;

public final class u {
    private u() {
    }

    public static Toast f(Context context, CharSequence message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
