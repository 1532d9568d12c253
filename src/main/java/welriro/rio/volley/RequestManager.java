package welriro.rio.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import welriro.rio.core.BaseApplication;

/**
 * The one Volley request queue, made on first use with the application Context.
 */
public class RequestManager {

    private static RequestManager mInstance;

    private final RequestQueue mRequestQueue;

    private RequestManager() {
        mRequestQueue = Volley.newRequestQueue(BaseApplication.getContext());
    }

    public static synchronized RequestManager getInstance() {
        if (mInstance == null) {
            mInstance = new RequestManager();
        }
        return mInstance;
    }

    /**
     * Queues the request with tag set on it.
     */
    public void addRequest(Request<?> request, Object tag) {
        request.setTag(tag);
        mRequestQueue.add(request);
    }
}
