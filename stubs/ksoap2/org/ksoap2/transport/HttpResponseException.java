// Stand-in for the ksoap2 library's org.ksoap2.transport.HttpResponseException, written from this app's calls.
package org.ksoap2.transport;

import java.io.IOException;

/** The service answered with an HTTP status other than 200 (or a 500 that is no SOAP fault). */
public class HttpResponseException extends IOException {
    public HttpResponseException(int statusCode) {
        super("HTTP request failed, HTTP status: " + statusCode);
    }
}
