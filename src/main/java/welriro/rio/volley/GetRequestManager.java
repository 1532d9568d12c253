/*
 * Builds and queues Volley GET requests whose response text is converted by a RequestEvent. Both
 * connect paths funnel into getRequest(String...), which calls onPreExecute, then either returns a
 * GsonStringRequest to queue or reports failure at once. doInBackground runs while Volley parses
 * the response, and onSuccess or onFail is followed by onPostExecute.
 */
package welriro.rio.volley;

import java.util.Map;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import welriro.rio.core.Api;
import welriro.rio.core.L;
import welriro.rio.core.U;

public class GetRequestManager {

	@SuppressWarnings("unchecked")
	private static <T> GsonStringRequest<T> getRequest(Api api, Map<String, String> headers, final RequestEvent<T> event) {
		// If U.isNull holds for api or event, null is returned before onPreExecute, so connect
		// queues nothing and the event hears nothing.
		if (U.isNull(api) || U.isNull(event))
			return null;
		String url = api.getRequest();
		return getRequest(url, headers, event);
	}

	private static <T> GsonStringRequest<T> getRequest(String url, Map<String, String> headers, final RequestEvent<T> event) {
		// onPreExecute comes before the url check; each outcome below, success, error or rejected
		// url, is followed by onPostExecute.
		event.onPreExecute();
		GsonStringRequest<T> request = null;
		L.i(url);
		if (U.notNull(url)) {
			request = new GsonStringRequest<T>(Request.Method.GET, url, headers, new Response.Listener<T>() {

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
					// Called from parseNetworkResponse; a thrown exception reaches onFail wrapped
					// in a VolleyError.
					return event.doInBackground(data);
				}
			};
		} else {
			// When U.notNull(url) fails, onFail gets a NoConnectionError before connect returns,
			// and nothing is queued.
			event.onFail(new NoConnectionError());
			event.onPostExecute();
		}

		return request;
	}

	/**
	 * headers are sent as HTTP headers, not as query or form fields.
	 */
	public static <T> void connect(Api api, Map<String, String> headers, RequestEvent<T> event) {
		GsonStringRequest<T> request = getRequest(api, headers, event);
		if (U.notNull(request)) {
			RequestManager.getInstance().addRequest(request, null);
		}
	}

	public static <T> void connect(Api api, RequestEvent<T> event) {
		connect(api, null, event);
	}

	public static <T> void connect(String url, RequestEvent<T> event) {
		connect(url, null, event);
	}

	public static <T> void connect(String url, Map<String, String> headers, RequestEvent<T> event) {
		GsonStringRequest<T> request = getRequest(url, headers, event);
		if (U.notNull(request)) {
			RequestManager.getInstance().addRequest(request, null);
		}
	}

}
