/*
 * Builds a change-password request from the old and new passwords that a subclass supplies, and
 * parses the reply text into a TResult through G.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.utils.Constants;

import welriro.rio.helper.json.G;

public abstract class UpdatePasswordPresenter extends TPost<TResult> {
    public abstract String getOldPassword();

    public abstract String getNewPassowrd();

    public abstract String getCode();

    @Override
    public TResult doInBackground(String result) throws Exception {
        return G.toObject(result, TResult.class);
    }

    @Override
    public TApi getApi() {
        // Both values go to setParam exactly as the getters return them, with no empty or null
        // check.
        TApi api = new TApi(Constants.USER_CHANGE_ASSWORD);
        api.setParam("oldPassword", getOldPassword());
        api.setParam("newPassword", getNewPassowrd());
        return api;
    }
}
