/*
 * MVP contract for the language screen: the view adds no methods, and the presenter must supply
 * the selectable language list and apply a chosen locale.
 */
package com.lorrenia.quasato.language;

import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.Viewer;
import com.lorrenia.quasato.language.model.LanguageItem;

import java.util.List;
import java.util.Locale;

public interface LanguageContract {

    interface LanguageView extends Viewer {

    }

    abstract class LanguageBasePresenter extends BasePresenter<LanguageView> {

        public abstract List<LanguageItem> getLanguages();

        public abstract void changeLanguage(Locale locale);
    }
}
