/*
 * A ClickableSpan that runs a supplied Runnable when the spanned text is clicked.
 */
package com.lorrenia.quasato.message.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class RunnableClickSpan extends ClickableSpan {
    private Runnable action;

    public RunnableClickSpan() {
    }

    public RunnableClickSpan(Runnable runnable) {
        this.action = runnable;
    }

    @Override
    public void onClick(View view) {
        // Only the one-argument constructor sets action, and it is run here with no null check.
        this.action.run();
    }

    // Keeps the span text unstyled
    @Override
    public void updateDrawState(TextPaint textPaint) {
    }
}
