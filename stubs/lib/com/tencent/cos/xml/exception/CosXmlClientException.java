/*
 * Stands in for com.tencent.cos.xml.exception.CosXmlClientException of the Tencent cloud storage
 * (COS) Android client: a request that fails on the client's side, such as a source file that
 * can't be read.
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {

    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
