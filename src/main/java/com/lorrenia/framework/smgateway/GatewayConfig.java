/*
 * Collects host, port, timeout, token and deviceId through a builder into a GatewayConfig whose
 * fields stay public and writable, so GatewayClient can later change token and deviceId in place.
 * Builder fields that were never set keep Java defaults: null strings, port 0 and timeout 0.
 */
package com.lorrenia.framework.smgateway;

public class GatewayConfig {
    public String host;
    public int port;
    public long timeout;
    public String token;
    public String deviceId;

    /**
     * Reachable only through Builder.build(), and each build() returns a new config, so one
     * builder can produce several.
     */
    private GatewayConfig(Builder builder) {
        host = builder.host;
        port = builder.port;
        timeout = builder.timeout;
        token = builder.token;
        deviceId = builder.deviceId;
    }

    public static final class Builder {
        private String host;
        private int port;
        private long timeout;
        public String token;
        private String deviceId;

        public Builder() {
        }

        public Builder host(String val) {
            host = val;
            return this;
        }

        public Builder port(int val) {
            port = val;
            return this;
        }

        public Builder timeout(long val) {
            timeout = val;
            return this;
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder deviceId(String val) {
            deviceId = val;
            return this;
        }

        public GatewayConfig build() {
            return new GatewayConfig(this);
        }
    }
}
