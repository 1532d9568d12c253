/*
 * Stands in for com.tencent.cos.xml.CosXmlServiceConfig of the Tencent cloud storage (COS) Android
 * client: the settings the app gives to CosXmlService, made with its Builder.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    final boolean https;
    final String appid;
    final String region;
    final boolean debuggable;

    private CosXmlServiceConfig(Builder builder) {
        https = builder.https;
        appid = builder.appid;
        region = builder.region;
        debuggable = builder.debuggable;
    }

    public static class Builder {

        private boolean https;
        private String appid;
        private String region;
        private boolean debuggable;

        public Builder() {
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setAppidAndRegion(String appid, String region) {
            this.appid = appid;
            this.region = region;
            return this;
        }

        /**
         * A debuggable service logs each object it stores.
         */
        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
