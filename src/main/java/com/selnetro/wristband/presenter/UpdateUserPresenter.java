/*
 * Sends the profile fields of the user that a subclass supplies as an update request, and parses
 * the reply text into a TResult through G. The subclass only provides the user object; the
 * endpoint and field names are fixed here.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.utils.Constants;

import welriro.rio.core.U;
import welriro.rio.helper.json.G;

public abstract class UpdateUserPresenter extends TPost<TResult> {
    public abstract UserResult.User getUserInfo();

    @Override
    public TResult doInBackground(String result) throws Exception {
        return G.toObject(result, TResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api = new TApi(Constants.UPDATE_USERINFO);
        // If getUserInfo returns null, the request is still built for the same endpoint, but with
        // no profile fields set.
        if(U.notNull(getUserInfo())) {
            UserResult.User user = getUserInfo();
            // All eight fields are copied as they are, null ones included, so every update sends
            // the full set.
            api.setParam("name", user.name);
            api.setParam("portrait", user.portrait);
            api.setParam("sex", user.sex);
            api.setParam("birthday", user.birthday);
            api.setParam("height", user.height);
            api.setParam("weight", user.weight);
            api.setParam("blood", user.blood);
            api.setParam("email", user.email);
        }
        return api;
    }
}
