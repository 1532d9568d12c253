/*
 * Verification code reply: data.captcha holds the returned code as a string.
 */
package com.selnetro.wristband.model;

import com.selnetro.wristband.client.TResult;

/**
 * 获取短信验证码
 */
public class SMSResult extends TResult {
    public Code data;

    public static class Code {
        public String captcha;
    }
}
