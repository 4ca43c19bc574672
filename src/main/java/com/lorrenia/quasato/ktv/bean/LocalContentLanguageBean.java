/*
 * Translates between language codes and display names using a fixed table of 22 entries built in
 * the constructor. Each entry pairs an app code with a content code and caches
 * LanguageUtils.getDisplayName of the content code. getLanguageFromCode looks up an entry by
 * either code, and getLanguageCode maps a display name back to its content code, so names passed
 * in must come from the same getDisplayName output.
 */
package com.lorrenia.quasato.ktv.bean;

import android.text.TextUtils;

import com.lorrenia.framework.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalContentLanguageBean {
    private List<LanguageEntity> languageEntityList = new ArrayList<>();

    public LocalContentLanguageBean() {
        loadLocalLanguageMapping();
    }

    /**
     * Returns null for a null or empty code; otherwise the first entry in table order that matches
     * either code wins, so "in" and "id" both give the name of the ("in", "id") entry. With no
     * match it falls back to the device locale: for example, language "en" and country "US" yield
     * getDisplayName("en-US").
     */
    public String getLanguageFromCode(String code) {
        if (TextUtils.isEmpty(code))
            return null;

        for (LanguageEntity languageEntity : languageEntityList) {
            if (TextUtils.equals(languageEntity.appCode, code) || TextUtils.equals(languageEntity.contentCode, code))
                return languageEntity.languageName;
        }
        return LanguageUtils.getDisplayName(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
    }

    /**
     * Reverse lookup that returns the content code, not the app code; for example, the name built
     * from "pt-BR" gives back "pt-BR". Empty input or no matching name gives null, and duplicate
     * names resolve to the first entry.
     */
    public String getLanguageCode(String languageName) {
        if (TextUtils.isEmpty(languageName))
            return null;

        for (LanguageEntity languageEntity : languageEntityList) {
            if (TextUtils.equals(languageName, languageEntity.languageName))
                return languageEntity.contentCode;
        }
        return null;
    }

    static class LanguageEntity {
        String appCode;
        String contentCode;
        String languageName;

        public LanguageEntity(String appCode, String contentCode) {
            this.appCode = appCode;
            this.contentCode = contentCode;
            this.languageName = LanguageUtils.getDisplayName(contentCode);
        }
    }

    /**
     * Table order matters only when two entries share a code or a display name, since both lookups
     * stop at the first match.
     */
    private void loadLocalLanguageMapping() {
        languageEntityList.add(new LanguageEntity("en", "en"));   //English
        languageEntityList.add(new LanguageEntity("da", "da"));   //Danish
        languageEntityList.add(new LanguageEntity("fr", "fr"));   //French
        languageEntityList.add(new LanguageEntity("de", "de"));   //German
        languageEntityList.add(new LanguageEntity("hi", "hi-IN"));   //Hindi
        languageEntityList.add(new LanguageEntity("bn", "bn-IN"));   //Bengali
        languageEntityList.add(new LanguageEntity("te", "te-IN"));   //Telugu
        languageEntityList.add(new LanguageEntity("mr", "mr-IN"));   //Marathi
        languageEntityList.add(new LanguageEntity("ta", "ta-IN"));   //Tamil
        languageEntityList.add(new LanguageEntity("ml", "ml-IN"));   //Malayalam
        languageEntityList.add(new LanguageEntity("kn", "kn-IN"));   //Kannada
        languageEntityList.add(new LanguageEntity("in", "id"));    //Indonesian
        languageEntityList.add(new LanguageEntity("ar", "ar"));    //Arabic
        languageEntityList.add(new LanguageEntity("it", "it"));    //Italian
        languageEntityList.add(new LanguageEntity("ja", "ja"));    //Japanese
        languageEntityList.add(new LanguageEntity("ko", "ko"));    //Korean
        languageEntityList.add(new LanguageEntity("ms", "ms"));    //Malay
        languageEntityList.add(new LanguageEntity("pt", "pt-BR"));    //Portuguese
        languageEntityList.add(new LanguageEntity("es", "es"));    //Spanish
        languageEntityList.add(new LanguageEntity("th", "th"));    //Thai
        languageEntityList.add(new LanguageEntity("vi", "vi"));    //Vietnamese
        languageEntityList.add(new LanguageEntity("zh-Hant", "zh-Hant"));    //Chinese Traditional
    }
}
