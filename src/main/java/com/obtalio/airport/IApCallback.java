/*
 * Reports an ApRequest's reply, or onTimeout when no reply arrived.
 */
package com.obtalio.airport;

public interface IApCallback {

    void onResponse(ApRequest request,ApResponse response);

    void onTimeout(ApRequest request);
}
