/*
 * Read-only view of a reply: status, headers, body bytes.
 */
package com.obtalio.airport;

import java.util.Map;

public interface IApResponse {

    int getStatusCode();

    Map<String, String> getHeader();

    byte[] getBody();

}
