// Stand-in for ksoap2's AndroidHttpTransport (the library is served by no registry): written from
// this app's calls only. Posts a SOAP 1.1 envelope over HttpURLConnection and reads the result
// element of the reply back into the envelope.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class AndroidHttpTransport {
    private final String url;
    /** Set by the callers; this stand-in keeps no dumps. */
    public boolean debug;

    public AndroidHttpTransport(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(20000);
        c.setReadTimeout(60000);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        OutputStream out = c.getOutputStream();
        out.write(request);
        out.close();
        int status = c.getResponseCode();
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        if (in == null)
            throw new IOException("HTTP " + status);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            body.write(buf, 0, n);
        in.close();
        // bodyIn holds the result text as a plain String, or null, so getResponse gives a String.
        // ksoap2 instead parses the reply into a SoapObject, and getResponse gives a SoapPrimitive
        // for a text result.
        envelope.bodyIn = parse(body.toByteArray(), status);
    }

    /** The text of the first element inside the Body's first element (methodResponse/methodResult). */
    private static String parse(byte[] xml, int status) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new IOException("HTTP " + status + ": not a SOAP reply", e);
        }
        Element body = (Element) doc.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
        Element response = body == null ? null : firstElement(body);
        if (response != null && "Fault".equals(response.getLocalName()))
            throw new IOException(text(response, "faultstring"));
        Element result = response == null ? null : firstElement(response);
        return result == null ? null : result.getTextContent();
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE)
                return (Element) n;
        return null;
    }

    private static String text(Element parent, String localName) {
        Node n = parent.getElementsByTagName(localName).item(0);
        return n == null ? "SOAP fault" : n.getTextContent();
    }
}
