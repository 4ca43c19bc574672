package com.lorrenia.framework.smgateway.log;

/**
 * The default fallback logger: drops every message.
 */
public class NoOpGatewayLogger extends BaseGatewayLogger {
    @Override
    public void log(String formatMsg, Object... formatArgs) {
    }
}
