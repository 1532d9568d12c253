package welriro.rio.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One server call: its URL, content type and the params set on it. POST sends the params as form
 * fields; GET sends them in the query string of getRequest().
 */
public abstract class Api {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    public abstract String getURL();

    public abstract String getContentType();

    /**
     * getURL() with the params appended as a URL-encoded query string.
     */
    public String getRequest() {
        String url = getURL();
        if (U.isNull(url) || mParams.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append(url.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (!first) {
                builder.append('&');
            }
            first = false;
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    public Map<String, String> getFieldParam() {
        return mParams;
    }

    /**
     * A null value is kept as an empty string, so the field is still sent.
     */
    public void setParam(String key, String value) {
        mParams.put(key, value == null ? "" : value);
    }

    public void setParam(String key, int value) {
        setParam(key, String.valueOf(value));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
