// Stand-in for the ksoap2 library's org.ksoap2.SoapFault, written from this app's calls.
package org.ksoap2;

import java.io.IOException;

/** A SOAP Fault answer; its message is the fault string. */
public class SoapFault extends IOException {
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
