package com.lorrenia.quasato.general.config;

import com.lorrenia.config.MasterConfig;

/**
 * Whether the app runs against the test environment (a debug build). Read on first use, after
 * the application has run AppConfig.init.
 */
public class DebugConfig {

    public static final boolean ENABLED = MasterConfig.INSTANCE.IsTestEnv();
}
