// Stand-in for Anko (org.jetbrains.anko, not served): BuildSpanned's append under its renamed name b.f: appends the text to
// the builder with each span over it.
package org.jetbrains.anko;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public final class b {
    private b() {
    }

    public static void f(SpannableStringBuilder builder, CharSequence text, Object... spans) {
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
