/*
 * Sends requests over Volley. Each ApRequest is turned into an anonymous Volley Request whose raw
 * NetworkResponse is copied into an ApResponse and passed to the request's callback, both on
 * success and on HTTP error replies. Errors that carry no reply go to onTimeout. Multipart
 * requests are queued directly. Every instance feeds the one static RequestQueue, which also
 * handles cancel by tag.
 */
package com.obtalio.airport.plane;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IPlane;
import com.obtalio.airport.httpMulity.MultipartRequest;

import java.util.Map;

public class VolleyPlane implements IPlane {

    private Context mContext;
    /**
     * The queue is static and shared by all instances; the first VolleyPlane creates it.
     */
    public static RequestQueue mRequestQueue;

    public VolleyPlane(Context context) {
        mContext = context;
        // Building an instance is what creates the shared queue, so one must exist before any
        // execute or cancelAll.
        init(mContext);
    }

    public void init(Context context) {

        // Later instances pass a context that the queue does not use.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }

    }

    @Override
    public void execute(final ApRequest alRequest) {

        Request<?> volleyRequest = parseApRequest(alRequest);

        mRequestQueue.add(volleyRequest);
    }

    public void execute(MultipartRequest alRequest) {

        // Queued unchanged, without the retry policy or tag copying that parseApRequest applies.
        mRequestQueue.add(alRequest);

    }

    public void cancelAll(Object tag) {

        // Cancels every queued request, plain or multipart, whose Volley tag equals tag.
        mRequestQueue.cancelAll(tag);
    }

    @Override
    public void cancel(ApRequest request) {
    }

    private Request<?> parseApRequest(final ApRequest alRequest) {
        // Every enum value has a case, so a known method never keeps this initial value. A null
        // method makes the switch throw NullPointerException.
        int method = Request.Method.GET;
        switch (alRequest.getMethod()) {
            case GET:
                method = Request.Method.GET;
                break;
            case POST:
                method = Request.Method.POST;
                break;
            case PUT:
                method = Request.Method.PUT;
                break;
            case DELETE:
                method = Request.Method.DELETE;
                break;
            case HEAD:
                method = Request.Method.HEAD;
                break;
            case OPTIONS:
                method = Request.Method.OPTIONS;
                break;
            case TRACE:
                method = Request.Method.TRACE;
                break;
            case PATCH:
                method = Request.Method.PATCH;
                break;
        }
        // Android's HttpURLConnection (OkHttp) sends a space in the URL as %20; the JVM's sends it raw,
        // which cuts the request line ("&order=price asc", "&act= zunlv_goods").
        Request<NetworkResponse> request = new Request<NetworkResponse>(method, alRequest.getUrl().replace(" ", "%20")
                , new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                // An error carrying a reply, such as a 404 or 500, is delivered through onResponse
                // with that status. Only errors with no reply at all, such as a timeout or no
                // connection, reach onTimeout. A null callback throws on either path.
                if (error.networkResponse != null) {
                    alRequest.getCallback().onResponse(alRequest, parseVolleyResponse(error.networkResponse));
                } else {
                    alRequest.getCallback().onTimeout(alRequest);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads getParams only to build a body, which it sends for POST, PUT and
                // PATCH. Form data set on a GET is therefore not sent.
                return alRequest.getFormData() == null ? super.getParams() : alRequest.getFormData();
            }

            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                // Passes the reply through unparsed, with a cache entry built from its headers.
                return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(NetworkResponse response) {
                // Volley's default delivery calls this on the main thread.
                alRequest.getCallback().onResponse(alRequest, parseVolleyResponse(response));
            }
        };

        // The first attempt times out after 5000 ms, and a multiplier of 1.0 doubles the timeout
        // on each retry. With Volley's default single retry, an unreachable server reaches the
        // error listener after about 5000 + 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // If tag is left null, no cancelAll call can match this request.
        request.setTag(alRequest.tag);
        return request;
    }

    private ApResponse parseVolleyResponse(NetworkResponse response) {
        ApResponse apResponse = new ApResponse();
        // Headers and body are the Volley response's own objects, stored by reference.
        apResponse.setStatusCode(response.statusCode);
        apResponse.setHeader(response.headers);
        apResponse.setBody(response.data);
        return apResponse;
    }

}
