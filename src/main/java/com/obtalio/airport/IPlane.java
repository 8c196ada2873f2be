/*
 * Transport that runs plain and multipart requests and cancels them singly or by shared tag.
 */
package com.obtalio.airport;

import com.obtalio.airport.httpMulity.MultipartRequest;

public interface IPlane {

    void execute(ApRequest request);

    void execute(MultipartRequest request);

    void cancel(ApRequest request);

    void cancelAll(Object tag);
}
