/*
 * A Volley request whose body is a MultipartEntity written fully into memory, with the entity's
 * own Content-Type header value as the body content type. Responses are decoded with the response
 * charset and converted by executeResponse, failures turning into VolleyErrors, the same way
 * GsonStringRequest does.
 */
package welriro.rio.volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import welriro.rio.core.L;

public abstract class MultipartRequest<T> extends Request<T> {
	/**
	 * May be null; getBody and getBodyContentType both check it first.
	 */
	private MultipartEntity mMultiPartEntity;// 携带文件的表单
	private final Response.Listener<T> mListener;

	public MultipartRequest(int method, String url, MultipartEntity multiPart, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mMultiPartEntity = multiPart;
	}

	public MultipartEntity getMultiPartEntity() {
		return mMultiPartEntity;
	}

	/** 自定义Request必须重写的方法 **************************************************************************************************************************************/
	public abstract T executeResponse(String response) throws Exception;

	/**
	 * 设置包体，附带所有请求参数及文件流
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		// No entity sends no body, as getBodyContentType gives no content type.
		if (mMultiPartEntity == null)
			return null;
		// The whole entity, files included, is buffered before sending, so its size is limited by
		// heap memory.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			mMultiPartEntity.writeTo(bos);
		} catch (IOException e) {
			L.e(e);
			// Nothing is sent; the error listener gets the failure with its cause.
			throw new AuthFailureError("Writing the multipart body failed", e);
		}
		return bos.toByteArray();
	}

	@Override
	public String getBodyContentType() {
		if (mMultiPartEntity == null) {
			return null;
		} else {
			// The header value is passed on unchanged from the same entity that writes the body.
			return mMultiPartEntity.getContentType().getValue();
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// Runs on Volley's worker thread; a thrown exception becomes a VolleyError for the
			// error listener.
			T value = executeResponse(json);
			return Response.success(value, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new VolleyError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// Reached only after executeResponse succeeded.
		mListener.onResponse(response);
	}

}
