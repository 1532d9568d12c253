/*
 * Splits a URL at '?' into the path before it and a map of query parameters after it.
 */
package welriro.rio.utils;

import java.util.HashMap;
import java.util.Map;

import welriro.rio.core.U;

public class URLRequest {

	/**
	 * Get the URL part before the query string.
	 * 
	 * @param url
	 * @return path, or null if the url has no query string
	 */
	public static String toPath(String url) {
		String page = null;
		if (U.notNull(url)) {
			String str = url.trim();
			String strArr[] = str.split("[?]");
			if (str.length() > 0 && strArr.length > 1) {
				if (strArr[0] != null) {
					page = strArr[0];
				}
			}
		}
		return page;
	}

	/**
	 * Returns the text between the first and second '?', or null if there is none; a null url
	 * throws on trim.
	 */
	private static String truncateUrlPage(String url) {
		String page = null;
		String str = url.trim();
		String strArr[] = str.split("[?]");
		if (str.length() > 1 && strArr.length > 1) {
			if (strArr[1] != null) {
				page = strArr[1];
			}
		}
		return page;

	}

	/**
	 * Example: "p?a=1&b&&c=x=y" gives {a=1, b="", c=x}; a repeated key keeps its last value.
	 */
	public static Map<String, String> toParam(String url) {
		Map<String, String> mapRequest = new HashMap<String, String>();
		String queryString = truncateUrlPage(url);
		if (queryString == null) {
			return mapRequest;
		}
		String[] pairs = queryString.split("[&]");
		for (String pair : pairs) {
			String[] keyValue = pair.split("[=]");
			if (keyValue.length > 1) {
				mapRequest.put(keyValue[0], keyValue[1]);
			} else {
				// An empty pair from "&&" is skipped.
				if (!keyValue[0].isEmpty()) {
					mapRequest.put(keyValue[0], "");
				}
			}
		}
		return mapRequest;
	}

}
