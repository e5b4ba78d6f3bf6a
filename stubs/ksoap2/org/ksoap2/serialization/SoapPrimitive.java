// Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapPrimitive, written from this app's calls.
package org.ksoap2.serialization;

/** A leaf element of an answer; toString() gives its text. */
public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
