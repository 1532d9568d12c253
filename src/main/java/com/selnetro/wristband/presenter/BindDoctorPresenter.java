/*
 * Sends bindDoctor with the phone that the subclass supplies as mobile, and parses the reply JSON
 * into a UserResult.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.model.UserResult;

import welriro.rio.core.U;
import welriro.rio.helper.json.G;

/**
 * bindDoctor	通过手机号绑定医生
 */
public abstract class BindDoctorPresenter extends TPost<UserResult> {

    @Override
    public UserResult doInBackground(String data) throws Exception {
        return G.toObject(data, UserResult.class);
    }

    @Override
    public TApi getApi() {
        String phone = getPhone();
        // When U.notNull rejects the phone, getApi returns null and builds no bindDoctor request.
        if (!U.notNull(phone)) return null;
        TApi api = new TApi("bindDoctor");
        api.setParam("mobile", phone);
        return api;
    }

    public abstract String getPhone();
}
