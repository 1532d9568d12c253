/*
 * Requests one page of blood pressure readings through getPressures and parses the reply into a
 * PressureResult. Page and count are always sent. The date bounds and the user id are added only
 * when present, so the subclass can leave any of them null.
 */
package com.selnetro.wristband.presenter;

import com.selnetro.wristband.client.APP;
import com.selnetro.wristband.client.TApi;
import com.selnetro.wristband.client.TPost;
import com.selnetro.wristband.model.PressureResult;
import com.selnetro.wristband.model.UserResult;
import com.selnetro.wristband.utils.Utils;

import welriro.rio.helper.json.G;

/**
 * getPressures	获取血压列表
 */
public abstract class GetPressurePresenter extends TPost<PressureResult> {

    @Override
    public PressureResult doInBackground(String data) throws Exception {
        return G.toObject(data, PressureResult.class);
    }

    @Override
    public TApi getApi() {
        TApi api = new TApi("getPressures");
        api.setParam("page", getPage());
        api.setParam("count", getCount());
        // Each date getter may be called twice, once for the check and once for the value, so it
        // should return the same value both times.
        if (Utils.notNull(getStartDate())) api.setParam("startDate", getStartDate());
        if (Utils.notNull(getEndDate())) api.setParam("endDate", getEndDate());

        // 未指定用户时使用当前登录用户
        String userId = null;
        if (Utils.notNull(getUserId())) {
            userId = getUserId();
        } else {
            // The fallback reads the logged-in User from APP preferences. If there is no stored
            // user, or it has no id, no id parameter is sent at all.
            UserResult.User user = APP.getPref().getUser();
            if (Utils.notNull(user)) {
                userId = user.id;
            }
        }
        if (Utils.notNull(userId)) api.setParam("id", userId);

        return api;
    }

    public abstract int getPage();

    public abstract int getCount();

    public abstract String getStartDate();

    public abstract String getEndDate();

    public abstract String getUserId();

}
