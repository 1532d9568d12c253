/*
 * Stands in for com.tencent.cos.xml.model.object.PutObjectResult of the Tencent cloud storage
 * (COS) Android client: the result of an upload.
 */
package com.tencent.cos.xml.model.object;

public class PutObjectResult {

    /** Where the stored object can be fetched: host and path, without the scheme */
    public String accessUrl;
}
