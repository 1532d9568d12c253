/*
 * POST request presenter. run asks the subclass for a TApi and sends its URL, field parameters and
 * headers through PostRequestManager, which reports back through the RequestEvent callbacks.
 * Failures and completion are forwarded to the presenter's error and finish hooks.
 */
package com.selnetro.wristband.client;

import com.selnetro.wristband.layout.LoginLayout;

import welriro.rio.core.U;
import welriro.rio.layout.LayoutManager;
import welriro.rio.volley.PostRequestManager;
import welriro.rio.volley.RequestEvent;

public abstract class TPost<T> extends TPresenter implements RequestEvent<T> {

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onFail(Exception e) {
        onPresenterError(e);
    }

    @Override
    public void onSuccess(T value) {
        // A subclass that overrides onSuccess keeps this 401 handling only if it calls super.
        if (U.notNull(value) && value instanceof TResult) {

            // 401: session expired, ask the user to log in again
            if (((TResult) value).msgCode == 401) {
                TProgress.hide();
                // The progress popup is hidden first, so the login screen is not covered by it.
                LayoutManager.getInstance().add(new LoginLayout());
            }
        }
    }

    @Override
    public void onPostExecute() {
        onPresenterFinish();
    }

    @Override
    public void run() {
        TApi api = getApi();
        if (U.notNull(api)) {
            PostRequestManager.connect(api.getURL(), null, api.getFieldParam(), api.getHeaderParams(), this);
        } else {
            // With no api, nothing is sent, but the error and finish hooks still run so callers
            // see the request end.
            onPresenterError();
            onPresenterFinish();
        }
    }

    public abstract TApi getApi();

}
