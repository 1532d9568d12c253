/*
 * A Volley request that sends a form, a raw string or nothing as its body and converts the
 * response text through the subclass's executeResponse. getBody prefers the string set with
 * setBody(String) and otherwise lets Volley encode getParams; getBodyContentType and getHeaders
 * likewise override Volley's defaults only when their field is set. Parsing decodes the bytes with
 * the response charset, and the result reaches the listener through deliverResponse.
 */
package welriro.rio.volley;

import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import welriro.rio.core.U;

/**
 * 封装String形式请求
 * 
 */
public abstract class GsonStringRequest<T> extends Request<T> {
	/**
	 * Form fields; Volley's default getBody encodes them only when the mBody check in getBody
	 * fails.
	 */
	private Map<String, String> mParams;// 上传的表单参数
	private final Response.Listener<T> mListener;
	/**
	 * When set, replaces Volley's default headers rather than adding to them.
	 */
	private Map<String, String> mHeaders;
	// 不用user params形式的请求
	private String mBody;
	// 自定义的包体中的ContentType
	private String mContentType;

	/**
	 * @param method
	 * @param url
	 * @param headers
	 * @param listener
	 * @param errorListener
	 */
	public GsonStringRequest(int method, String url, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mHeaders = headers;
		mListener = listener;
	}

	/** 自定义Request必须重写的方法 **************************************************************************************************************************************/
	/**
	 * 转化成子线程处理
	 */
	public abstract T executeResponse(String response) throws Exception;

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Returning null makes Volley's default getBody send no form body.
		if (mParams != null) {
			return mParams;
		}
		return null;
	}

	/**
	 * 设置post request参数
	 */
	public void setBody(Map<String, String> params) {
		mParams = params;
	}

	/**
	 * 设置post(Json... etc) request参数
	 */
	public void setBody(String body) {
		// Checked first in getBody, so it wins over setBody(Map) whatever the call order.
		this.mBody = body;
	}

	/**
	 * 设置http头
	 * 
	 * @param headers
	 */
	public void setHeaders(Map<String, String> headers) {
		this.mHeaders = headers;
	}

	/**
	 * 设置包体ContentType
	 * 
	 * @param contentType
	 */
	public void setContentType(String contentType) {
		this.mContentType = contentType;
	}

	/**
	 * Body中自定义数据
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		if (U.notNull(mBody)) {
			return mBody.getBytes();
		} else {
			return super.getBody();
		}
	}

	/**
	 * 可以设置ContentType
	 */
	@Override
	public String getBodyContentType() {
		if (U.notNull(mContentType)) {
			// E.g. "application/json" becomes "application/json; charset=UTF-8" with Volley's
			// default encoding.
			return mContentType + "; charset=" + getParamsEncoding();
		} else {
			return super.getBodyContentType();
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders == null ? super.getHeaders() : mHeaders;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Runs on Volley's worker thread; any exception becomes an error response for the
			// error listener.
			T value = executeResponse(json);
			return Response.success(value, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

}
