/*
 * Sends getUserInfo with no parameters and parses the reply JSON into a UserResult holding a
 * single User.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.model.UserResult;

import welriro.rio.helper.json.G;

/**
 * getUserInfo	获取用户信息
 */
public abstract class GetUserInfoPresenter extends TPost<UserResult> {

    @Override
    public UserResult doInBackground(String data) throws Exception {
        return G.toObject(data, UserResult.class);
    }

    @Override
    public TApi getApi() {
        return new TApi("getUserInfo");
    }
}
