/*
 * GET request presenter. run gets a TApi from the subclass and hands it to GetRequestManager
 * together with this object, which receives the RequestEvent callbacks. Failures go to
 * onPresenterError, and completion goes to onPresenterFinish.
 */
package com.selnetro.wristband.client;

import welriro.rio.core.U;
import welriro.rio.volley.GetRequestManager;
import welriro.rio.volley.RequestEvent;

public abstract class TRequest<T> extends TPresenter implements RequestEvent<T> {

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onFail(Exception e) {
        onPresenterError(e);
    }

    @Override
    public void onPostExecute() {
        onPresenterFinish();
    }

    @Override
    public void run() {
        TApi api = getApi();
        if (U.notNull(api)) {
            GetRequestManager.connect(api, this);
        } else {
            // The error and finish hooks run even though nothing was sent.
            onPresenterError();
            onPresenterFinish();
        }
    }

    public abstract TApi getApi();

}
