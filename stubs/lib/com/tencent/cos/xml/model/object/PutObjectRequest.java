/*
 * Stands in for com.tencent.cos.xml.model.object.PutObjectRequest of the Tencent cloud storage
 * (COS) Android client: the upload of a local file to a bucket under a key.
 */
package com.tencent.cos.xml.model.object;

import java.util.Set;

public class PutObjectRequest {

    public final String bucket;
    public final String cosPath;
    public final String srcPath;

    /**
     * @param bucket the bucket name
     * @param cosPath the object's key, such as "/Portrait/a.jpg"
     * @param srcPath the local file to upload
     */
    public PutObjectRequest(String bucket, String cosPath, String srcPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    /**
     * Sets how long, in seconds, the request's signature stays valid. The local store signs
     * nothing, so there is nothing to set.
     */
    public void setSign(long signDuration, Set<String> headerKeys, Set<String> queryParameterKeys) {
    }
}
