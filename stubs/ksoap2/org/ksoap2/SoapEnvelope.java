// Stand-in for ksoap2's SoapEnvelope (the library is served by no registry): written from this
// app's calls only. Holds the request body and the reply text.
package org.ksoap2;

/**
 * Unlike ksoap2, bodyIn holds plain text.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request object and the reply's result text, as set by the transport. */
    public Object bodyOut, bodyIn;

    /** Only SOAP 1.1 (VER11) is written. */
    public SoapEnvelope(int version) {
    }
}
