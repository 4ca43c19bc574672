// Stand-in for Tencent COS, renamed CosXmlServiceConfig (com.tencent.cos.xml.c) with its Builder c.f:
// f(boolean) is setIsHttps, f(appId, region) setAppidAndRegion, c(boolean) setDebuggable and f()
// builds.
package com.tencent.cos.xml;

public class c {
    final boolean https;
    final String appId;
    final String region;

    private c(f builder) {
        https = builder.https;
        appId = builder.appId;
        region = builder.region;
    }

    public static class f {
        private boolean https = true;
        private String appId;
        private String region;

        public f f(boolean https) {
            this.https = https;
            return this;
        }

        public f f(String appId, String region) {
            this.appId = appId;
            this.region = region;
            return this;
        }

        public f c(boolean debuggable) {
            return this;
        }

        public c f() {
            return new c(this);
        }
    }
}
