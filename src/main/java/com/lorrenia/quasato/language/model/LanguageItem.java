/*
 * Holds one selectable language: its display name, codes and a selected flag. locale is built once
 * from the codes in the constructor and is not updated if they change later.
 */
package com.lorrenia.quasato.language.model;

import java.util.Locale;

public class LanguageItem {
    public String languageCode; //语言代码
    public String countryCode; //国家代码
    public String displayName;

    public boolean selected = false;

    public Locale locale;

    public LanguageItem(String displayName, String languageCode, String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
        this.displayName = displayName;

        this.locale = new Locale(languageCode, countryCode);
    }

}
