/*
 * Sends submitWristbandInfo with the wristbandId from the subclass, and parses the reply as a
 * plain TResult.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.client.TResult;

import welriro.rio.helper.json.G;

/**
 * submitWristbandInfo	上传手环信息
 */
public abstract class SubmitInfoPresenter extends TPost<TResult> {

    @Override
    public TResult doInBackground(String data) throws Exception {
        return G.toObject(data, TResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api = new TApi("submitWristbandInfo");
        api.setParam("wristbandId", getWristbandId());
        return api;
    }

    public abstract String getWristbandId();
}
