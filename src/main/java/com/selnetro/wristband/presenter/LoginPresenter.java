/*
 * Builds a login request whose form depends on the locale, and parses the reply into a UserResult.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.utils.LocalizationUtils;

import welriro.rio.helper.json.G;

/**
 * login	登录
 */
public abstract class LoginPresenter extends TPost<UserResult> {

    @Override
    public UserResult doInBackground(String data) throws Exception {
        return G.toObject(data, UserResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api;
        // An English locale uses loginByEmail, where getPhone supplies the email address. Any
        // other locale uses login with mobile. Both send the password unchanged.
        if (LocalizationUtils.getInstances(null).isEn()) {
            api = new TApi("loginByEmail");
            api.setParam("password", getPassword());
            api.setParam("email", getPhone());
        } else {
            api = new TApi("login");
            api.setParam("password", getPassword());
            api.setParam("mobile", getPhone());
        }
        return api;
    }

    public abstract String getPassword();

    public abstract String getPhone();
}
