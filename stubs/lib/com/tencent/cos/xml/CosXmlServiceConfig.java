/*
 * Stands in for com.tencent.cos.xml.CosXmlServiceConfig of the Tencent cloud storage (COS) Android
 * client: the settings the app gives to CosXmlService, made with its Builder. The local store has
 * no scheme, app id or region to use; only debuggable changes what it does.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    final boolean debuggable;

    private CosXmlServiceConfig(Builder builder) {
        debuggable = builder.debuggable;
    }

    public static class Builder {

        private boolean debuggable;

        public Builder() {
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public Builder setAppidAndRegion(String appid, String region) {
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
