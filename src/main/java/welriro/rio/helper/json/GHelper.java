/*
 * Unwraps responses shaped as a JSON object with error-code, error-message and content keys.
 * pasre2Obj and pasre2List copy the code and message into GObject or GList, then read the content
 * as a string holding embedded JSON and decode it through G. toObject, toList and getData instead
 * read the content as a nested JSON object or array. getString and getInt look up a key inside
 * that nested content object. Malformed outer JSON surfaces as JSONException, while a failure
 * decoding the content through G yields null data.
 */
package welriro.rio.helper.json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welriro.rio.core.U;

public class GHelper {

    /**
     * These key names are public and non-final, so reassigning one changes the key that every
     * parser below reads.
     */
    public static String CODE = "ErrorCode";
    public static String MESSAGE = "ErrorMessage";
    public static String CONTENT = "Content";


    public static <T> GObject<T> pasre2Obj(String result, Class<T> clz) throws JSONException {
        JSONObject jObj = new JSONObject(result);
        GObject<T> conObj = new GObject<>();
        // A missing code defaults to 0, and a missing message defaults to null.
        conObj.code = jObj.has(CODE) ? jObj.getInt(CODE) : 0;
        conObj.message = jObj.has(MESSAGE) ? jObj.getString(MESSAGE) : null;
        // Content is read here as a string, so the payload must be JSON encoded inside a string,
        // e.g. "Content":"{\"id\":1}", which G.toObject then decodes.
        String content = jObj.has(CONTENT) ? jObj.getString(CONTENT) : null;
        if (U.notNull(content)) {
            // data stays null when content is absent, and also when G.toObject fails to decode it.
            conObj.data = G.toObject(content, clz);
        }
        return conObj;
    }

    public static <T> GList<T> pasre2List(String result, Class<T> clz) throws JSONException {
        JSONObject jObj = new JSONObject(result);
        GList<T> conList = new GList<>();
        conList.code = jObj.has(CODE) ? jObj.getInt(CODE) : 0;
        conList.message = jObj.has(MESSAGE) ? jObj.getString(MESSAGE) : null;
        String content = jObj.has(CONTENT) ? jObj.getString(CONTENT) : null;
        if (U.notNull(content)) {
            // G.toList gives null rather than a partial list if any element is not a JSON object.
            conList.data = G.toList(content, clz);
        }
        return conList;
    }

    /**
     * Returns null for a null input instead of an empty GList; otherwise fills it the same way as
     * the string overload.
     */
    public static <T> GList<T> pasre2List(JSONObject jObj, Class<T> clz) throws JSONException {
        GList<T> list = null;
        if (U.notNull(jObj)) {
            list = new GList<>();
            list.code = jObj.has(CODE) ? jObj.getInt(CODE) : 0;
            list.message = jObj.has(MESSAGE) ? jObj.getString(MESSAGE) : null;
            String content = jObj.has(CONTENT) ? jObj.getString(CONTENT) : null;
            if (U.notNull(content)) {
                list.data = G.toList(content, clz);
            }
        }
        return list;
    }


    public static <T> GObject<T> pasre2Obj(JSONObject jObj, Class<T> clz) throws JSONException {
        GObject<T> obj = null;
        if (U.notNull(jObj)) {
            obj = new GObject<>();
            obj.code = jObj.has(CODE) ? jObj.getInt(CODE) : 0;
            obj.message = jObj.has(MESSAGE) ? jObj.getString(MESSAGE) : null;
            String content = jObj.has(CONTENT) ? jObj.getString(CONTENT) : null;
            if (U.notNull(content)) {
                obj.data = G.toObject(content, clz);
            }
        }
        return obj;
    }


    public static <T> T toObject(String result, Class<T> clz) throws JSONException {
        JSONObject jObj = new JSONObject(result);
        // Unlike pasre2Obj, content must be a nested object here, e.g. "Content":{"id":1}; it is
        // turned back into text so that Gson can read it.
        JSONObject data = jObj.has(CONTENT) ? jObj.getJSONObject(CONTENT) : null;
        if (U.notNull(data)) {
            return G.toObject(data.toString(), clz);
        }
        return null;
    }

    public static <T> T toObject(JSONObject jObj, Class<T> clz) throws JSONException {
        if (U.notNull(jObj)) {
            JSONObject data = jObj.has(CONTENT) ? jObj.getJSONObject(CONTENT) : null;
            if (U.notNull(data)) {
                return G.toObject(data.toString(), clz);
            }

        }
        return null;
    }


    public static <T> List<T> toList(String result, Class<T> clz) throws JSONException {
        JSONObject jObj = new JSONObject(result);
        // Content must be a nested JSON array, and each of its elements must be an object.
        JSONArray data = jObj.has(CONTENT) ? jObj.getJSONArray(CONTENT) : null;
        if (U.notNull(data)) {
            return G.toList(data, clz);
        }
        return null;
    }


    public static String getString(String json, String key) throws JSONException {
        JSONObject jData = getData(json);
        String result = null;
        if (U.notNull(jData) && jData.has(key)) {
            result = jData.getString(key);
        }

        return result;
    }

    public static int getInt(String json, String key) throws JSONException {
        JSONObject jData = getData(json);
        // Returns -1 when content or the key is missing, which cannot be told apart from a stored
        // value of -1.
        int result = -1;
        if (U.notNull(jData) && jData.has(key)) {
            result = jData.getInt(key);
        }
        return result;
    }

    /**
     * Returns null when there is no content key; getJSONObject throws if the content is present
     * but is not an object.
     */
    public static JSONObject getData(String json) throws JSONException {
        JSONObject jData;
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has(CONTENT)) {
            jData = jsonObject.getJSONObject(CONTENT);
        } else {
            jData = null;
        }
        return jData;
    }


}
