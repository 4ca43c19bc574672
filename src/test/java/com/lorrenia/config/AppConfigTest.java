package com.lorrenia.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AppConfigTest {

    @Test
    public void initSelectsTheFlavorsValues() {
        AppConfig.INSTANCE.init("desi", false, "7.7.9");
        assertFalse(AppConfig.isDebug());
        assertFalse(MasterConfig.INSTANCE.IsTestEnv());
        assertTrue(AppConfig.isDesiFlavor());
        assertFalse(AppConfig.isProductFlavor());
        assertEquals("desi", AppConfig.getAppName());
        assertEquals("7.7.9", AppConfig.getApiVersionName());
        assertEquals("https://m.karaokeapp.example/v/terms", AppConfig.getTermsUrl());
        assertTrue(AppConfig.getWhitelistedHosts().contains("m.karaokeapp.example"));
        assertEquals(AppConfig.getAppConfig().getAppsflyerDownloadUrl() + "?c=share", AppConfig.getAppsflyerLink("share"));

        AppConfig.INSTANCE.init("quasato", true, "7.8.0");
        assertTrue(MasterConfig.INSTANCE.IsTestEnv());
        assertTrue(AppConfig.isProductFlavor());
        assertEquals("https://m.songapp.example", AppConfig.getWebBaseUrl());
    }
}
