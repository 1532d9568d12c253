/*
 * Requests one page of patients through getPatients, with the subclass's page, count and name
 * parameters, and parses the reply into a BindPatientsResult. The name is always set, with no
 * check for null.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.model.BindPatientsResult;

import welriro.rio.helper.json.G;

/**
 * getPatients	获取病人列表
 */
public abstract class GetBindPatientsPresenter extends TPost<BindPatientsResult> {

    @Override
    public BindPatientsResult doInBackground(String data) throws Exception {
        return G.toObject(data, BindPatientsResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api = new TApi("getPatients");
        api.setParam("page", getPage());
        api.setParam("count", getCount());
        api.setParam("name", getName());
        return api;
    }

    public abstract int getPage();

    public abstract int getCount();

    public abstract String getName();
}
