/*
 * Wraps a PreferenceHelper with in-memory fields. Most getters read the stored value once into a
 * field, and setters update both the field and storage, storing null as an empty string. Instances
 * come from APP.getPref. destroy() drops the helper and the switch map before APP discards the
 * object. Switches live only in memory, and the server time offset is static, so it outlives any
 * single Pref.
 */
package com.selnetro.wristband.client;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selnetro.wristband.model.UserResult;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import welriro.rio.core.L;
import welriro.rio.core.U;
import welriro.rio.helper.PreferenceHelper;

public class Pref {

    private static final String KEY_FIRST_START = "KEY_FIRST_START";
    private static final String KEY_USER_TPYE   = "KEY_USER_TPYE";
    private static final String KEY_SESSION_TOKEN = "KEY_SESSION_TOKEN";
    public static final String KEY_SESSION_ID = "KEY_SESSION_id";
    public static final String KEY_PHONE = "key_phone";
    private static final String KEY_DEVICE_TOKEN = "KEY_DEVICE_TOKEN";
    private static final String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";
    private static final String KEY_CRASH = "KEY_CRASH";

    private PreferenceHelper mHelper;
    private UserResult.User mUser;
    private String mDeviceToken;
    private String mSessionToken;
    private String mPushToken;
    private String mVersionName;
    private int mVersionCode;
    private String mSessionId;
    private String phone;
    private ConcurrentHashMap<String, Boolean> mSwitchMap;

    /**
     * Static, so it survives release() and a new Pref, but it is not stored and starts at 0 after
     * a process restart. Example: server time 1,001,000 against local 1,000,000 gives 1,000, which
     * getServerTime adds to the local clock.
     */
    private static long mServerTimeOffset;

    /**
     * Package-private, so code outside this package must go through APP.getPref().
     */
    Pref() {
    }

    /**
     * Rebuilt on the next call after destroy() clears it.
     */
    private PreferenceHelper getHelper() {
        if (U.isNull(mHelper)) {
            mHelper = PreferenceHelper.create(APP.getContext());
        }
        return mHelper;
    }

    public String getPreference(String key, String defValue) {
        return getHelper().getString(key, defValue);
    }

    public String getPreference(String key){
      return getPreference(key,"");
    }

    public void setPreference(String key,String value){
        getHelper().putString(key,value);
    }

    /**
     * Loaded from the class-keyed preference on first use. While nothing is stored, the lookup
     * runs again on every call.
     */
    public UserResult.User getUser() {
        if (U.isNull(mUser)) {
            mUser = I.getPreferenceObject(UserResult.User.class);
        }
        return mUser;
    }

    /**
     * A null user also clears the stored copy, so the next getUser cannot bring back a logged-out
     * user.
     */
    public void setUser(UserResult.User user) {
        if (U.notNull(user)) {
            mUser = user;
            I.setPreference(UserResult.User.class, user);
        } else {
            mUser = null;
            I.removePreference(UserResult.User.class);
        }
    }

    public void setCrash(String message) {
        getHelper().putString(KEY_CRASH, message);
    }

    /**
     * One-shot read: the stored message is cleared as it is returned, so a second call gets "".
     */
    public String getCrash() {
        String ret = getHelper().getString(KEY_CRASH, "");
        getHelper().putString(KEY_CRASH, "");
        return ret;
    }

    /**
     * Created once. If storage has no token, a random UUID is saved, so the same value comes back
     * after restarts until app data is cleared.
     */
    public String getDeviceToken() {
        if (U.isNull(mDeviceToken)) {
            mDeviceToken = getHelper().getString(KEY_DEVICE_TOKEN, "");
            if (U.isNull(mDeviceToken)) {
                mDeviceToken = UUID.randomUUID().toString();
                getHelper().putString(KEY_DEVICE_TOKEN, mDeviceToken);
            }
        }
        return mDeviceToken;
    }

    public void setUserType(int userType) {
        getHelper().putInt(KEY_USER_TPYE, userType);
    }

    /**
     * Reports a first start until setFirstStart stores 1. Anything other than the default 0 counts
     * as not first.
     */
    public boolean getFirstStart() {
        return getHelper().getInt(KEY_FIRST_START, 0) == 0;
    }

    public void setFirstStart() {
        getHelper().putInt(KEY_FIRST_START, 1);
    }

    /**
     * Whenever a user exists, the user's token replaces the field. This getter never reads
     * KEY_SESSION_TOKEN. With no user, it returns what setSessionToken last set on this instance,
     * or null.
     */
    public String getSessionToken() {
        if (U.notNull(getUser())) {
            mSessionToken = getUser().token;
        }
        return mSessionToken;
    }

    public void setSessionToken(String token) {
        mSessionToken = token;
        if (U.notNull(mSessionToken)) {
            getHelper().putString(KEY_SESSION_TOKEN, token);
        } else {
            getHelper().putString(KEY_SESSION_TOKEN, "");
        }
    }

    public String getPushToken() {
        if (U.isNull(mPushToken)) {
            mPushToken = getHelper().getString(KEY_PUSH_TOKEN, "");
        }
        return mPushToken;
    }

    public void setPushToken(String token) {
        mPushToken = token;
        if (U.notNull(mPushToken)) {
            getHelper().putString(KEY_PUSH_TOKEN, token);
        } else {
            getHelper().putString(KEY_PUSH_TOKEN, "");
        }
    }

    private ConcurrentHashMap<String, Boolean> getMap() {
        if (U.isNull(mSwitchMap)) {
            mSwitchMap = new ConcurrentHashMap<>();
        }
        return mSwitchMap;
    }

    /**
     * Keys that were never set read as false. Switches are held only in memory and are lost when
     * destroy() or a restart drops the map.
     */
    public boolean getSwitch(String key) {
        return getMap().containsKey(key) && getMap().get(key);
    }

    public void setSwitch(String key, boolean value) {
        getMap().put(key, value);
    }

    /**
     * Merges the map in: keys it contains are overwritten and all other switches are kept.
     */
    public void setSwitch(HashMap<String, Boolean> map) {
        if (U.notNull(map)) {
            getMap().putAll(map);
        }
    }

    public int getVersionCode() {
        if (U.isNull(mVersionCode)) {
            PackageInfo pi = null;
            try {
                pi = APP.getContext().getPackageManager().getPackageInfo(APP.getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                L.e(e);
            }
            if (U.notNull(pi)) {
                mVersionName = pi.versionName;
                mVersionCode = pi.versionCode;
            }
        }
        return mVersionCode;
    }

    /**
     * Both version getters fill both fields from a single PackageInfo lookup. If the lookup fails,
     * the error is logged and the name stays null, so the next call tries again.
     */
    public String getVersionName() {
        if (U.isNull(mVersionName)) {
            PackageInfo pi = null;
            try {
                pi = APP.getContext().getPackageManager().getPackageInfo(APP.getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                L.e(e);
            }
            if (U.notNull(pi)) {
                mVersionName = pi.versionName;
                mVersionCode = pi.versionCode;
            }
        }
        return mVersionName;
    }

    public long getServerTime() {
        return System.currentTimeMillis() + mServerTimeOffset;
    }

    /**
     * A value of zero or below is ignored, and the previous offset stays.
     */
    public void setServerTime(long serverTime) {
        if (serverTime > 0) {
            mServerTimeOffset = serverTime - System.currentTimeMillis();
        }
    }

    public String getSessionId() {
        if (U.isNull(mSessionId)){
            mSessionId = getHelper().getString(KEY_SESSION_ID, "");
        }
        return mSessionId;
    }

    public void setSessionId(String sessionId) {
        mSessionId =sessionId;
        if (U.notNull(mSessionId)) {
            getHelper().putString(KEY_SESSION_ID, sessionId);
        } else {
            getHelper().putString(KEY_SESSION_ID, "");
        }
    }

    public String getPhone(){
        if (U.isNull(phone)){
            phone = getHelper().getString(KEY_PHONE, "");
        }
        return phone;
    }

    public void setPhone(String  phone){
        this.phone =phone;
        if (U.notNull(phone)){
            getHelper().putString(KEY_PHONE,phone);
        }else {
            getHelper().putString(KEY_PHONE,"");
        }
    }

    /**
     * Only the helper and the switch map are cleared. The cached user and tokens go away with the
     * instance once APP.release drops it.
     */
    void destroy() {
        mHelper = null;
        mSwitchMap = null;
    }
}
