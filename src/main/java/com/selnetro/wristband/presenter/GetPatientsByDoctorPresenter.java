/*
 * Requests one page of a doctor's patients through getPatientsByDoctor, with page, count and a
 * name parameter, and parses the reply into the same BindPatientsResult model as
 * GetBindPatientsPresenter.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.model.BindPatientsResult;

import welriro.rio.helper.json.G;

/**
 * getPatientsByDoctor	获取医生的病人列表
 */
public abstract class GetPatientsByDoctorPresenter extends TPost<BindPatientsResult> {

    @Override
    public BindPatientsResult doInBackground(String data) throws Exception {
        return G.toObject(data, BindPatientsResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api = new TApi("getPatientsByDoctor");
        api.setParam("page", getPage());
        api.setParam("count", getCount());
        api.setParam("name", getName());
        return api;
    }

    public abstract int getPage();

    public abstract int getCount();

    public abstract String getName();
}
