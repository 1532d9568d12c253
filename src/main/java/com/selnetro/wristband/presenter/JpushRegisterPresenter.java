/*
 * Registers a push registration id by sending submitPushInfo with registration_id from the
 * subclass, and parses the reply as a plain TResult.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.client.TResult;

import welriro.rio.helper.json.G;

/**
 * JPush注册接口
 */
public abstract class JpushRegisterPresenter extends TPost<TResult> {
    @Override
    public TResult doInBackground(String data) throws Exception {
        return G.toObject(data, TResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api = new TApi("submitPushInfo");
        api.setParam("registration_id", getRegistrationId());
        return api;
    }

    public abstract String getRegistrationId();
}
