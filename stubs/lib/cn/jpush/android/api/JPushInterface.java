/*
 * Stand-in for the JPush push client, which is a cloud service. init registers this install under a
 * random registration id that stays the same for the install; nothing is pushed from here. A pushed
 * notice reaches the app as the broadcast that MyReceiver listens for, sent by whoever plays the
 * push server.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    private static final String STORE = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /**
     * The real client's log switch; this stand-in writes no log.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Makes the registration id on the install's first start; later starts keep it.
     */
    public static void init(Context context) {
        SharedPreferences store = getStore(context);
        if (store.getString(KEY_REGISTRATION_ID, "").isEmpty()) {
            String id = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
    }

    /**
     * The id made by init, or "" before the install is registered.
     */
    public static String getRegistrationID(Context context) {
        return getStore(context).getString(KEY_REGISTRATION_ID, "");
    }

    private static SharedPreferences getStore(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
