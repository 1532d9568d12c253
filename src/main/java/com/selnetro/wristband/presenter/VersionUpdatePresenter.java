/*
 * Requests the latest app version information with no parameters and parses the reply text into a
 * VersionUpdateResult through G; the class stays abstract, so callers subclass it.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.model.VersionUpdateResult;
import com.selnetro.wristband.utils.Constants;

import welriro.rio.helper.json.G;

public abstract class VersionUpdatePresenter extends TPost<VersionUpdateResult> {

    @Override
    public VersionUpdateResult doInBackground(String result) throws Exception {
        return G.toObject(result, VersionUpdateResult.class);
    }

    @Override
    public TApi getApi() {
        return new TApi(Constants.APPVERSION_GET);
    }
}
