/*
 * Builds a registration request whose form depends on the locale, and parses the reply into a
 * UserResult. Subclasses supply the account string, the password, the identity and the
 * verification code.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.utils.LocalizationUtils;

import welriro.rio.core.U;
import welriro.rio.helper.json.G;

/**
 * register	注册
 */
public abstract class RegisterPresenter extends TPost<UserResult> {

    @Override
    public UserResult doInBackground(String data) throws Exception {
        return G.toObject(data, UserResult.class);
    }

    @Override
    public TApi getApi() {
        String phone = getPhone();
        // Checked before the locale branch, so with no phone or email no request of either kind is
        // built.
        if (!U.notNull(phone)) return null;
        TApi api;
        // An English locale registers by email with only the password. Any other locale also sends
        // identity and the SMS code, so getIdentity and getValidataCode are called only on that
        // path.
        if (LocalizationUtils.getInstances(null).isEn()) {
            api = new TApi("registerByEmail");
            api.setParam("email", phone);
            api.setParam("password", getPassword());
        } else {
            api = new TApi("register");
            api.setParam("mobile", phone);
            api.setParam("password", getPassword());
            api.setParam("identity", getIdentity());
            api.setParam("code", getValidataCode());
        }

        return api;
    }

    public abstract String getPassword();

    public abstract String getPhone();

    public abstract String getIdentity();

    public abstract String getValidataCode();
}
