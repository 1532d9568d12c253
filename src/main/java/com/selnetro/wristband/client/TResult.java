/*
 * Status fields of a server reply; msgCode 200 means success.
 */
package com.selnetro.wristband.client;

public class TResult {
    public int busCode;
    public int msgCode;
    public String msg;
}
