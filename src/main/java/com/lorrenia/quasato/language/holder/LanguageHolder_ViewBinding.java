/*
 * Fills LanguageHolder's textView and radioButton from the given row view, and clears them again
 * on unbind.
 */
package com.lorrenia.quasato.language.holder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class LanguageHolder_ViewBinding implements Unbinder {
    private LanguageHolder target;

    public LanguageHolder_ViewBinding(LanguageHolder target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view has a different type; the quoted
        // field name goes into that failure message.
        target.textView = Utils.findRequiredViewAsType(source, R.id.select_language_item_tv, "field 'textView'", TextView.class);
        target.radioButton = Utils.findRequiredViewAsType(source, R.id.select_language_item_radio, "field 'radioButton'", RadioButton.class);
    }

    @Override
    public void unbind() {
        LanguageHolder target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.textView = null;
        target.radioButton = null;
    }
}
