/*
 * Sends deletePressure with the reading id from getId and parses the reply as a plain TResult. The
 * id is sent as is, including zero or negative values.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.client.TResult;

import welriro.rio.helper.json.G;

/**
 * 删除血压接口
 */
public abstract class DeletePressurePresenter extends TPost<TResult> {
    @Override
    public TResult doInBackground(String data) throws Exception {
        return G.toObject(data, TResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api = new TApi("deletePressure");
        api.setParam("id", getId());
        return api;
    }

    public abstract int getId();
}
