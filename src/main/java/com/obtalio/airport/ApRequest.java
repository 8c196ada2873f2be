/*
 * Collects the URL, HTTP method, headers, query string, form data and callback for one call.
 * execute then hands this object to the IPlane that Airport currently holds, and the plane reads
 * the values back through the getters.
 */
package com.obtalio.airport;

import android.util.Log;

import com.obtalio.airport.httpMulity.MultipartRequest;

import java.util.Map;

public class ApRequest implements IApRequest {

    public static enum HTTP_METHOD {
        GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, PATCH
    }

    protected String mUrl;
    /**
     * Stays GET when setMethod is never called.
     */
    protected HTTP_METHOD mMethod = HTTP_METHOD.GET;
    protected Map<String, String> mHeader;
    protected String mQueryStringParameters;
    protected Map<String, String> mFormData;
    protected IApCallback mCallback;
    /**
     * VolleyPlane copies this onto the Volley request as its tag, so cancelAll(tag) drops every
     * queued request that shares the value.
     */
    public Object tag;

    @Override
    public void setUrl(String url) {
        mUrl = url;
        // Logs each URL that is set, at error level, under the tag urlTrace.
        Log.e("urlTrace", mUrl);
    }

    @Override
    public void setMethod(HTTP_METHOD method) {
        mMethod = method;
    }

    @Override
    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    @Override
    public void setCallback(IApCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setQueryStringParameters(String queryStringParameters) {
        mQueryStringParameters = queryStringParameters;
    }

    @Override
    public void setFormData(Map<String, String> formData) {
        mFormData = formData;
    }

    public String getUrl() {
        return mUrl;
    }

    public HTTP_METHOD getMethod() {
        return mMethod;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    public IApCallback getCallback() {
        return mCallback;
    }

    public String getQueryStringParameters() {
        return mQueryStringParameters;
    }

    public Map<String, String> getFormData() {
        return mFormData;
    }

    @Override
    public void execute() {
        // Airport.init and setPlane must run first, because otherwise getPlane returns null and
        // this line throws NullPointerException.
        Airport.getPlane().execute(this);
    }

    @Override
    public void execute(MultipartRequest request) {
        // The given multipart request is sent as is, and none of this object's fields are used.
        Airport.getPlane().execute(request);
    }
}
