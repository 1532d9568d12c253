/*
 * Sends submitFeedback with the text from getContent as the content parameter and parses the reply
 * as a plain TResult. Unlike the bind presenters, it does no null check before building the
 * request.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.client.TResult;

import welriro.rio.helper.json.G;

/**
 * 意见反馈
 */
public abstract class FeedBackPresenter extends TPost<TResult> {
    @Override
    public TResult doInBackground(String data) throws Exception {
        return G.toObject(data, TResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api = new TApi("submitFeedback");
        api.setParam("content", getContent());
        return api;
    }

    public abstract String getContent();
}
