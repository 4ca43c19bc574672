package com.lorrenia.quasato.general.span;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span that also answers a long press; SpanTouchHandler calls onLongClick when the
 * finger stays down on it.
 */
public abstract class LongClickableSpan extends ClickableSpan {

    public abstract void onLongClick(View widget);
}
