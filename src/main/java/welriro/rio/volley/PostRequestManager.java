/*
 * Builds and queues Volley POST requests whose body comes from a field map. getRequest(Api) takes
 * url, content type and fields from the Api, and getRequest(String...) calls onPreExecute, then
 * creates a GsonStringRequest with the fields as form params and, for JSON, a string body as well.
 * The event callbacks follow the same order as in GetRequestManager.
 */
package welriro.rio.volley;

import java.util.Map;
import java.util.Map.Entry;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import welriro.rio.core.Api;
import welriro.rio.core.L;
import welriro.rio.core.U;
import welriro.rio.helper.json.G;

public class PostRequestManager {

	/**
	 * Only CONTENT_TYPE_JSON changes the body; any other value is only announced in the header
	 * while fields go out form-encoded.
	 */
	public final static String CONTENT_TYPE_JSON = "application/json";
	public final static String CONTENT_TYPE_XML = "application/xml";
	public final static String CONTENT_TYPE_FORM_URLENCODED = "application/x-www-form-urlencoded";

	@SuppressWarnings("unchecked")
	private static <T> GsonStringRequest<T> getRequest(Api api, Map<String, String> headers, final RequestEvent<T> event) {
		if (U.isNull(api) || U.isNull(event))
			return null;
		// Uses getURL(), not the getRequest() that GetRequestManager reads.
		return getRequest(api.getURL(), api.getContentType(), api.getFieldParam(), headers, event);
	}

	private static <T> GsonStringRequest<T> getRequest(String url, String contentType, Map<String, String> params, Map<String, String> headers, final RequestEvent<T> event) {
		event.onPreExecute();
		GsonStringRequest<T> request = null;
		if (U.notNull(url)) {
			request = new GsonStringRequest<T>(Request.Method.POST, url, headers, new Response.Listener<T>() {

				@Override
				public void onResponse(T response) {

					event.onSuccess(response);
					event.onPostExecute();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					event.onFail(error);
					event.onPostExecute();
				}
			}) {
				@Override
				public T executeResponse(String data) throws Exception {
					L.ii(data);
					return event.doInBackground(data);
				}
			};
			// If the U.notNull check on contentType fails, Volley's default form content type
			// stays.
			request.setContentType(contentType);
			request.setBody(params);
			// Only an exact "application/json" match sets the G.toJson(params) string, which
			// getBody prefers over the form fields set above.
			if (U.notNull(contentType) && U.notNull(params) && contentType.equals(CONTENT_TYPE_JSON))
				request.setBody(G.toJson(params));
		} else {
			// A url failing U.notNull is reported as a NoConnectionError before connect returns.
			event.onFail(new NoConnectionError());
			event.onPostExecute();
		}

		return request;
	}

	public static <T> void connect(Api api, Map<String, String> headers, RequestEvent<T> event) {
		GsonStringRequest<T> request = getRequest(api, headers, event);
		if (U.notNull(request)) {
			RequestManager.getInstance().addRequest(request, null);
		}
	}

	public static <T> void connect(Api api, RequestEvent<T> event) {
		connect(api, null, event);
	}

	public static <T> void connect(String url, String contentType, Map<String, String> params, Map<String, String> headers, RequestEvent<T> event) {
		if (U.notNull(params)) {
			L.ii("url==========>  " + url);
			for (Entry<String, String> entry : params.entrySet()) {
				L.ii(entry.getKey() + " = " + entry.getValue());
			}
		}
		GsonStringRequest<T> request = getRequest(url, contentType, params, headers, event);
		if (U.notNull(request)) {
			RequestManager.getInstance().addRequest(request, null);
		}
	}

}
