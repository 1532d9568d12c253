/*
 * Requests one page of a relation's patients through getPatientsByRelation, with only page and
 * count, and parses the reply into a BindPatientsResult.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.model.BindPatientsResult;

import welriro.rio.helper.json.G;

/**
 * getPatientsByRelation	获取关系人的病人列表
 */
public abstract class GetPatientsByRelationPresenter extends TPost<BindPatientsResult> {

    @Override
    public BindPatientsResult doInBackground(String data) throws Exception {
        return G.toObject(data, BindPatientsResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api = new TApi("getPatientsByRelation");
        api.setParam("page", getPage());
        api.setParam("count", getCount());
        return api;
    }

    public abstract int getPage();

    public abstract int getCount();
}
