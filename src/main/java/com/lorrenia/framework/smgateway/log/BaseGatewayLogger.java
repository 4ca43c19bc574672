package com.lorrenia.framework.smgateway.log;

/**
 * Where SMGateway.log writes while the app logger is not ready.
 */
public abstract class BaseGatewayLogger {
    public abstract void log(String formatMsg, Object... formatArgs);
}
