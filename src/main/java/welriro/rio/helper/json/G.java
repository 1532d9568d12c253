/*
 * Converts between JSON text and Java objects through one Gson instance that is created on first
 * use and shared by every method. toJson and toObject call Gson directly. toList reads the text as
 * an org.json array and passes each element back through Gson one at a time. jsonToMap decodes
 * into an untyped map and, unlike the others, has no null-input check.
 */
package welriro.rio.helper.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import welriro.rio.core.L;
import welriro.rio.core.U;

public class G {

    /**
     * Stays null until the first getGson call, then is reused by every conversion in this class.
     */
    private static Gson mGson;

    public static Gson getGson() {
        if (U.isNull(mGson)) {
            mGson = new Gson();
        }
        return mGson;
    }

    public static String toJson(Object obj) {
        if (U.isNull(obj)) {
            return null;
        }
        return getGson().toJson(obj);
    }

    public static <T> T toObject(String json, Class<T> clz) {
        if (U.isNull(json)) {
            return null;
        }
        T data = null;
        // Parse errors are logged and swallowed, so a null result can mean either absent input or
        // malformed JSON.
        try {
            data = getGson().fromJson(json, clz);
        } catch (Exception e) {
            L.e(e);
        }
        return data;
    }

    public static <T> ArrayList<T> toList(String json, Class<T> clz) {
        if (U.isNull(json)) {
            return null;
        }
        try {
            ArrayList<T> list = new ArrayList<>();
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Every element must be a JSON object; a primitive or nested-array element fails
                // the cast, and the catch below then discards the whole list.
                JSONObject item = (JSONObject) array.get(i);
                if (U.notNull(item)) {
                    // The element is turned back into text because Gson reads strings, not
                    // org.json objects.
                    list.add(getGson().fromJson(item.toString(), clz));
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same per-element decoding as the string overload, for an array the caller has already
     * parsed.
     */
    public static <T> ArrayList<T> toList(JSONArray array, Class<T> clz) {
        if (U.isNull(array)) {
            return null;
        }
        try {
            ArrayList<T> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = (JSONObject) array.get(i);
                if (U.notNull(item)) {
                    list.add(getGson().fromJson(item.toString(), clz));
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }


    @SuppressWarnings("unchecked")
    public static Map<?, ?> jsonToMap(String jsonStr) {
        Map<?, ?> map = null;
        Gson gson = getGson();
        if (gson != null) {
            // The anonymous subclass keeps the generic type at runtime for Gson; in the untyped
            // result, JSON numbers come back as Double.
            Type type = new TypeToken<Map<?, ?>>() {
            }.getType();
            map = gson.fromJson(jsonStr, type);
        }
        return map;
    }

}
