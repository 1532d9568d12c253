/*
 * Describes one server call: the URL is a host plus a method path, and every call carries the same
 * set of client headers. Request classes call getURL and getHeaderParams on the instance that
 * getApi returns. The method path can be set in the constructor or later with setMethod. Until it
 * is set, it is empty and the URL is just the host.
 */
package com.selnetro.wristband.client;

import com.selnetro.wristband.utils.AndroidUtils;
import com.selnetro.wristband.utils.LocalizationUtils;

import java.util.TreeMap;

import welriro.rio.core.Api;
import welriro.rio.core.BaseApplication;

public class TApi extends Api {
    private static final String TOKEN = "x-client-token";
    private static final String ID = "x-client-id";
    private static final String TYPE = "x-client-type";
    private static final String OS = "x-client-os";
    private static final String LOCAL_OS = "x-client-local-os";
    private static final String HARDWARE = "x-client-hardware";
    private static final String RESOLUTION_RATIO = "x-client-resolution-ratio";
    private static final String VERSION_CODE = "x-client-version-code";
    private static final String VERSION_NAME = "x-client-version-name";
    private static final String ACCEPT_LANGUAGE = "Accept-Language";

    private static final String DEV_HOST = "https://app.example/Wristband/";
    private static final String HOST = "https://app.example/Wristband/";

    @Override
    public String getContentType() {
        return null;
    }

    /**
     * Path appended to the host, e.g. "user/info" gives host + "user/info"; the empty default
     * leaves the bare host.
     */
    private String method = "";

    public String getMethod() {
        return method;
    }

    public TApi() {
    }

    public TApi(String method) {
        this.method = method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * A new map is built on each call, so session token or language changes show up on the next
     * request. TreeMap keeps the headers sorted by name.
     */
    public TreeMap<String, String> getHeaderParams() {
        TreeMap<String, String> header = new TreeMap<>();
        header.put(ID, AndroidUtils.getImeiId(APP.getContext()));
        header.put(TYPE, "app");
        header.put(OS, AndroidUtils.getPhoneRelease());
        header.put(LOCAL_OS, AndroidUtils.getPhoneBrand());
        header.put(HARDWARE, AndroidUtils.getPhoneModel());
        // Sent as width, "X", height, e.g. 1080X1920.
        header.put(RESOLUTION_RATIO, AndroidUtils.getScreenWidth(APP.getContext()) + "X" + AndroidUtils.getScreenHeight(APP.getContext()));
        header.put(VERSION_CODE, String.valueOf(APP.getPref().getVersionCode()));
        header.put(VERSION_NAME, APP.getApplicationVersion(APP.getContext()));
        header.put(TOKEN, APP.getPref().getSessionToken());

        // Any language other than English is reported as zh-cn.
        if (LocalizationUtils.getInstances(null).isEn()) {
            header.put(ACCEPT_LANGUAGE, "en-us");
        } else {
            header.put(ACCEPT_LANGUAGE, "zh-cn");
        }
        return header;
    }

    @Override
    public String getURL() {
        // Plain concatenation: the host ends with "/", so the method path should not start with
        // one.
        return getHost() + getMethod();
    }

    // The system property wristband.host, when set, points the app at another server.
    String getHost() {
        if (BaseApplication.isDebug()) {
            return System.getProperty("wristband.host", HOST);
        } else {
            return System.getProperty("wristband.host", HOST);
        }
    }
}
