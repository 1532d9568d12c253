/*
 * Requests a verification code by sending getCheckCode with the subclass's phone as mobile. The
 * reply is parsed as a plain TResult, not as an SMSResult.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.client.TResult;

import welriro.rio.core.U;
import welriro.rio.helper.json.G;

/**
 * getCheckCode	获取注册验证码
 */
public abstract class SendSmsPresenter extends TPost<TResult> {

    @Override
    public TResult doInBackground(String data) throws Exception {
        return G.toObject(data, TResult.class);
    }

    @Override
    public TApi getApi() {
        String phone = getPhone();
        // When U.notNull rejects the phone, getApi returns null and no code request is built.
        if (!U.notNull(phone)) return null;
        TApi api = new TApi("getCheckCode");
        api.setParam("mobile", phone);
        return api;
    }

    public abstract String getPhone();
}
