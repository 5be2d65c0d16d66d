// Stand-in for ksoap2's SoapSerializationEnvelope (the library is served by no registry):
// written from this app's calls only. Writes the request envelope and gives the reply's result.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the parameters are qualified by the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The text of the reply's result element, or null when the reply had none. */
    public Object getResponse() {
        // Gives a String; ksoap2 gives a SoapPrimitive or SoapObject and throws a SoapFault held
        // in bodyIn.
        return bodyIn;
    }

    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        String ns = request.getNamespace(), method = request.getName();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>");
        String prefix = dotNet ? "" : "n0:";
        sb.append('<').append(prefix).append(method)
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(ns)).append("\">");
        for (String[] p : request.getProperties())
            sb.append('<').append(p[0]).append('>').append(escape(p[1])).append("</").append(p[0]).append('>');
        return sb.append("</").append(prefix).append(method).append("></soap:Body></soap:Envelope>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
