/*
 * Subclasses supply a relation id; getApi builds the unbind request from it, and doInBackground
 * parses the server's reply text into a TResult through G.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.utils.Constants;

import welriro.rio.core.U;
import welriro.rio.helper.json.G;

/**
 * Unbinds a guardian relation; the value from getRelationId is sent as the relationId parameter.
 */
public abstract class UnBindRelationPresenter extends TPost<TResult> {

    public abstract String getRelationId();

    @Override
    public TResult doInBackground(String result) throws Exception {
        return G.toObject(result, TResult.class);
    }

    @Override
    public TApi getApi() {
        String relationId = getRelationId();
        // When getRelationId gives null, getApi returns null, so no request object is built
        // without an id.
        if(U.notNull(relationId)){
            TApi api = new TApi(Constants.UNBIND_RELATION);
            api.setParam("relationId", relationId);
            return api;
        }
        return null;
    }
}
