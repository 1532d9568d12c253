/*
 * Stands in for com.tencent.qcloud.core.auth.ShortTimeCredentialProvider of the Tencent cloud
 * storage (COS) Android client: the credentials the app hands to CosXmlService. The local store of
 * the CosXmlService stand-in signs nothing and checks no credentials, so none are kept.
 */
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider {

    /**
     * @param duration seconds a signature stays valid
     */
    public ShortTimeCredentialProvider(String secretId, String secretKey, long duration) {
    }
}
