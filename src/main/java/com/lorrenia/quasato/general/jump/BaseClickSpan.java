package com.lorrenia.quasato.general.jump;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span of a chat or comment line (a user's name, a mention, a seat); each kind says
 * what a tap on the span's own text does besides onClick.
 */
public abstract class BaseClickSpan extends ClickableSpan {

    public abstract void onSpanClick(View widget);
}
