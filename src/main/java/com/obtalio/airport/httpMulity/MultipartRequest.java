/*
 * Sends a prebuilt HttpEntity through Volley. The content type comes from the entity's header and
 * the body from writing the entity into a byte array. The response bytes are decoded with the
 * charset named in the response headers, or UTF-8 when none is given.
 */
package com.obtalio.airport.httpMulity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A Volley request that sends MultipartRequestParams as a multipart/form-data body and delivers
 * the response body as a String. The entity is built once here, so retries send the same bytes.
 */
public class MultipartRequest extends Request<String> {

    private final Response.Listener<String> mListener;
    private final HttpEntity mEntity;

    public MultipartRequest(int method, MultipartRequestParams params, String url,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        // Built once, but getBody writes it again on every call, so the entity must be repeatable.
        mEntity = params.getEntity();
    }

    @Override
    public String getBodyContentType() {
        return mEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mEntity.writeTo(bos);
        } catch (IOException e) {
            // A write failure is only logged, and the request then sends whatever bytes were
            // written, possibly none.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // parseCacheHeaders lets Volley cache the body according to the response's cache
            // headers.
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
