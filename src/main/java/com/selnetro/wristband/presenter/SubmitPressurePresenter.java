/*
 * Uploads blood pressure readings through submitPressure and parses the reply as a plain TResult.
 * The subclass supplies the readings as a list of PressureBean.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.model.PressureBean;

import java.util.ArrayList;

import welriro.rio.helper.json.G;

/**
 * submitPressure	上传血压信息
 */
public abstract class SubmitPressurePresenter extends TPost<TResult> {

    @Override
    public TResult doInBackground(String data) throws Exception {
        return G.toObject(data, TResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api = new TApi("submitPressure");
        // The whole list is turned into one JSON array string by G and sent as the single data
        // parameter.
        api.setParam("data", G.toJson(getData()));
        return api;
    }

    public abstract ArrayList<PressureBean> getData();
}
