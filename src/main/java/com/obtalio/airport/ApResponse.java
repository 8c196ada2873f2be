/*
 * Holds the status code, headers and raw body bytes of one reply. A plane fills it through the
 * setters and callbacks read it through IApResponse.
 */
package com.obtalio.airport;

import java.util.Map;

public class ApResponse implements IApResponse {

    private int mStatusCode;
    private Map<String, String> mHeader;
    private byte[] mBody;

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public Map<String, String> getHeader() {
        return mHeader;
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public void setHeader(Map<String, String> header) {
        mHeader = header;
    }

    public void setBody(byte[] body) {
        mBody = body;
    }


}
