/*
 * Sends unbindPatient with the patientId from the subclass, and parses the reply as a plain
 * TResult.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.client.TResult;

import welriro.rio.core.U;
import welriro.rio.helper.json.G;

/**
 * unbindPatient	解除病人绑定
 */
public abstract class UnBindPatientPresenter extends TPost<TResult> {

    @Override
    public TResult doInBackground(String data) throws Exception {
        return G.toObject(data, TResult.class);
    }

    @Override
    public TApi getApi() {
        String patientId = getPatientId();
        // When U.notNull rejects the patient id, getApi returns null and no unbindPatient request
        // is built.
        if (!U.notNull(patientId)) return null;
        TApi api = new TApi("unbindPatient");
        api.setParam("patientId", patientId);
        return api;
    }

    public abstract String getPatientId();
}
