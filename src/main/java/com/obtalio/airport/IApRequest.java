/*
 * Setters build an outgoing request. execute sends it as configured, and the overload sends a
 * separate multipart request instead.
 */
package com.obtalio.airport;

import com.obtalio.airport.httpMulity.MultipartRequest;

import java.util.Map;

public interface IApRequest {

    void setUrl(String url);

    void setMethod(ApRequest.HTTP_METHOD method);

    void setHeader(Map<String, String> header);

    void setQueryStringParameters(String queryStringParameters);

    void setFormData(Map<String, String> formData);

    void setCallback(IApCallback callback);

    void execute();

    void execute(MultipartRequest request);

}
