package com.lorrenia.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class AppLanguageManagerTest {

    /** A code's region wins; without one the language's default country is used, else India. */
    @Test
    public void parseLocaleFillsTheCountry() {
        assertEquals(new Locale("hi", "IN"), AppLanguageManager.INSTANCE.parseLocale("hi-IN"));
        assertEquals(new Locale("ja", "JP"), AppLanguageManager.INSTANCE.parseLocale("ja"));
        assertEquals(new Locale("pt", "BR"), AppLanguageManager.INSTANCE.parseLocale("pt-BR"));
        assertEquals(new Locale("bho", "IN"), AppLanguageManager.INSTANCE.parseLocale("bho"));
    }
}
