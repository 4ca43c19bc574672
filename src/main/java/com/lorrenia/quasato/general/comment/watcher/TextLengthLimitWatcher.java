package com.lorrenia.quasato.general.comment.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText's text at most maxLength characters: text typed or pasted past the limit is
 * cut back to it, and onExceeded runs each time that happens.
 */
public class TextLengthLimitWatcher implements TextWatcher {
    private final int maxLength;
    private final EditText editText;
    private final Runnable onExceeded;

    public TextLengthLimitWatcher(int maxLength, EditText editText, Runnable onExceeded) {
        this.maxLength = maxLength;
        this.editText = editText;
        this.onExceeded = onExceeded;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
            editText.setSelection(s.length());
            if (onExceeded != null) {
                onExceeded.run();
            }
        }
    }
}
