/*
 * Requests one page of bound doctors through getBindDoctors, using the subclass's page and count,
 * and parses the reply into a BindDoctorResult whose data lists User entries.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.model.BindDoctorResult;

import welriro.rio.helper.json.G;

/**
 * getBindDoctors	获取绑定的医生列表
 */
public abstract class GetBindDoctorPresenter extends TPost<BindDoctorResult> {

    @Override
    public BindDoctorResult doInBackground(String data) throws Exception {
        return G.toObject(data, BindDoctorResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api = new TApi("getBindDoctors");
        api.setParam("page", getPage());
        api.setParam("count", getCount());
        return api;
    }

    public abstract int getPage();

    public abstract int getCount();
}
