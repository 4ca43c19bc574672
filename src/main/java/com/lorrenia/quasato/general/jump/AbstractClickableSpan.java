/*
 * ClickableSpan base that adds an abstract onSpanClick(View) hook for subclasses to implement.
 */
package com.lorrenia.quasato.general.jump;

import android.text.style.ClickableSpan;
import android.view.View;

public abstract class AbstractClickableSpan extends ClickableSpan {
    public abstract void onSpanClick(View view);
}
