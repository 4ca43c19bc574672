/*
 * Global mutable gateway settings: a retry count of 10 and a debug flag read from AppConfig once,
 * when the class loads.
 */
package com.lorrenia.framework.smgateway.settings;

import com.lorrenia.config.AppConfig;

public class GatewaySettings {

    public static int retryCount=10;
    public static boolean debugEnabled= AppConfig.INSTANCE.isDebug();

}
