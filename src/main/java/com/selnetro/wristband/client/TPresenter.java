/*
 * Shared presenter base that every app request class extends; error handling delegates to
 * SimplePresenter.
 */
package com.selnetro.wristband.client;

import welriro.rio.layout.utils.SimplePresenter;

public abstract class TPresenter extends SimplePresenter {

    @Override
    public void onPresenterError(int id, String msg) {
        super.onPresenterError(id, msg);
    }

}
