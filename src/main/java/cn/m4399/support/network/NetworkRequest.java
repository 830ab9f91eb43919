/*
 * GET request that turns the response body into T by reflection and reports through a Callback.
 * Successful answers arrive as Result code 200 with data, and every error becomes a failed Result
 * with the network message resource. All instances go through one lazily created Volley queue
 * built on the Sdk context.
 */
package cn.m4399.support.network;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import cn.m4399.ad.R;
import cn.m4399.support.Callback;
import cn.m4399.support.Result;
import cn.m4399.support.Sdk;

/**
 * A GET request on the SDK's shared Volley queue; T is built from the answer's text by its
 * (String) constructor. The callback gets the data, or a failed Result with the HTTP code (0 when
 * there was no answer).
 */
public class NetworkRequest<T> extends Request<T> {

    /**
     * One queue for the whole process, created on the first call to queue().
     */
    private static RequestQueue sQueue;

    private final Class<T> mClass;
    private final Callback<T> mCallback;

    public NetworkRequest(String url, Class<T> clazz, final Callback<T> callback) {
        super(Method.GET, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure with no HTTP answer, such as a timeout or a parse error, carries no
                // networkResponse and so yields code 0.
                int code = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
                callback.onResult(new Result<T>(code, false, R.string.m4399ad_error_network));
            }
        });
        mClass = clazz;
        mCallback = callback;
        // Caching is turned off, so each request goes to the network.
        setShouldCache(false);
    }

    /**
     * Synchronized, so concurrent first calls still create only one queue.
     */
    public static synchronized RequestQueue queue() {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(Sdk.getContext());
        }
        return sQueue;
    }

    public void execute(RetryPolicy policy) {
        // The retry policy must be set before the request is added, because Volley reads it while
        // running the request.
        setRetryPolicy(policy);
        queue().add(this);
    }

    @Override
    protected Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response declares.
            String body = new String(response.data, StandardCharsets.UTF_8);
            // T must have a public constructor taking one String, as NetworkResponse does.
            // Otherwise the exception becomes a ParseError, which the error listener reports with
            // code 0.
            T data = mClass.getConstructor(String.class).newInstance(body);
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley delivers on the main thread by default, and every success is reported with code
        // 200.
        mCallback.onResult(new Result<>(HttpURLConnection.HTTP_OK, true, 0, response));
    }
}
