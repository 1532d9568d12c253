/*
 * Builds a password reset request whose form depends on the locale from LocalizationUtils, and
 * parses the reply as a plain TResult. Subclasses supply the password, the account string and the
 * code.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.client.TResult;
import com.selnetro.wristband.utils.LocalizationUtils;

import welriro.rio.helper.json.G;

/**
 * forgetPassword	忘记密码
 */
public abstract class ForgetPasswordPresenter extends TPost<TResult> {
    @Override
    public TResult doInBackground(String data) throws Exception {
        return G.toObject(data, TResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api;
        // With a non-English locale the reset uses forgetPassword with mobile and the SMS code.
        // With English it uses forgetPasswordByEmail, where getPhone supplies the email address
        // and getCode is never called.
        if (!LocalizationUtils.getInstances(null).isEn()) {
            api = new TApi("forgetPassword");
            api.setParam("password", getPassword());
            api.setParam("mobile", getPhone());
            api.setParam("code", getCode());
        } else {
            api = new TApi("forgetPasswordByEmail");
            api.setParam("password", getPassword());
            api.setParam("email", getPhone());
        }
        return api;
    }

    public abstract String getPassword();

    public abstract String getPhone();

    public abstract String getCode();
}
