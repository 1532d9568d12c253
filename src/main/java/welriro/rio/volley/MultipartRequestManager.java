package welriro.rio.volley;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import welriro.rio.core.Api;
import welriro.rio.core.L;
import welriro.rio.core.U;

public class MultipartRequestManager {

	/**
	 * @param api         配置的API
	 * @param multiPart   文件流表单封装
	 * @param event       请求监听
	 * @return            封装请求实体
	 */
	@SuppressWarnings("unchecked")
	private static <T> MultipartRequest<T> getRequest(Api api, MultipartEntity multiPart, final RequestEvent<T> event) {
		// A null api or event returns null with no callback fired.
		if (U.isNull(api) || U.isNull(event))
			return null;
		String url = api.getRequest();
		return getRequest(url, multiPart, event);
	}

	/**
	 * @param url         请求地址
	 * @param multiPart   文件流表单封装
	 * @param event       请求监听
	 * @return            封装请求实体
	 */
	private static <T> MultipartRequest<T> getRequest(String url, MultipartEntity multiPart, final RequestEvent<T> event) {
		// Fired before the url check so the failure branch can still close with onPostExecute.
		event.onPreExecute();
		MultipartRequest<T> request = null;
		L.i(url);
		if (U.notNull(url)) {
			// Always POST, whatever the api.
			request = new MultipartRequest<T>(Request.Method.POST, url, multiPart, new Response.Listener<T>() {

				@Override
				public void onResponse(T response) {
					// onPostExecute always follows the outcome callback.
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
					return event.doInBackground(data);
				}
			};
		} else {
			// A url rejected by U.notNull is reported as NoConnectionError; nothing is queued.
			event.onFail(new NoConnectionError());
			event.onPostExecute();
		}

		return request;
	}

	/**
	 * @param api         配置的API
	 * @param multiPart   文件流表单封装
	 * @param event       请求监听
	 */
	public static <T> void connect(Api api, MultipartEntity multiPart, RequestEvent<T> event) {
		MultipartRequest<T> request = getRequest(api, multiPart, event);
		if (U.notNull(request)) {
			RequestManager.getInstance().addRequest(request, null);
		}
	}
	/**
	 * @param api         配置的API
	 * @param event       请求监听
	 */
	public static <T> void connect(Api api, RequestEvent<T> event) {
		// Builds the request with a null entity.
		connect(api, null, event);
	}

	/**
	 * @param url         请求地址
	 * @param event       请求监听
	 */
	public static <T> void connect(String url, RequestEvent<T> event) {
		connect(url, null, event);
	}

	/**
	 * @param url         请求地址
	 * @param multiPart   文件流表单封装
	 * @param event       请求监听
	 */
	public static <T> void connect(String url, MultipartEntity multiPart, RequestEvent<T> event) {
		MultipartRequest<T> request = getRequest(url, multiPart, event);
		if (U.notNull(request)) {
			RequestManager.getInstance().addRequest(request, null);
		}
	}

}
