/*
 * Sends unbindDoctor with the doctorId from the subclass, and parses the reply as a plain TResult.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.client.TResult;

import welriro.rio.core.U;
import welriro.rio.helper.json.G;

/**
 * unbindDoctor	解除医生绑定
 */
public abstract class UnBindDoctorPresenter extends TPost<TResult> {

    @Override
    public TResult doInBackground(String data) throws Exception {
        return G.toObject(data, TResult.class);
    }

    @Override
    public TApi getApi() {
        String doctorId = getDoctorId();
        // When U.notNull rejects the id, getApi returns null and no unbind request is built.
        if (!U.notNull(doctorId)) return null;
        TApi api = new TApi("unbindDoctor");
        api.setParam("doctorId", doctorId);
        return api;
    }

    public abstract String getDoctorId();
}
