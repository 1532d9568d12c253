/*
 * Requests one page of bound relations through getBindRelations, using the subclass's page and
 * count, and parses the reply into a BindRelationsResult listing User entries.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.model.BindRelationsResult;

import welriro.rio.helper.json.G;

/**
 * getBindRelations	获取绑定的关系人列表
 */
public abstract class GetBindRelationsPresenter extends TPost<BindRelationsResult> {

    @Override
    public BindRelationsResult doInBackground(String data) throws Exception {
        return G.toObject(data, BindRelationsResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api = new TApi("getBindRelations");
        api.setParam("page", getPage());
        api.setParam("count", getCount());
        return api;
    }

    public abstract int getPage();

    public abstract int getCount();
}
