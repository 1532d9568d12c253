/*
 * Stands in for com.tencent.cos.xml.exception.CosXmlServiceException of the Tencent cloud storage
 * (COS) Android client: a request the storage side fails, such as an object it can't store.
 */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public CosXmlServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
