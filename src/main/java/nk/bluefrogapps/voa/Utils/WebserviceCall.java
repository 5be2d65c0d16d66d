/*
 * Sends one SOAP 1.1 request to a .NET-style service and returns the reply as text, on the calling
 * thread. Request properties come from parallel key and value arrays, and the SOAP action is the
 * namespace followed by the method name.
 */
package nk.bluefrogapps.voa.Utils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**
 * Blocking SOAP call for the app's worker threads, made as SoapService.callWS makes it. Never
 * returns null: a failure comes back as "$100 " and its reason.
 */
public class WebserviceCall {
    private static final String NAMESPACE = "http://tempuri.org/";

    public String callCService(String url, String method, String[] keys, String[] values) {
        try {
            SoapObject request = new SoapObject(NAMESPACE, method);
            // Keys and values are paired by index. A values array shorter than keys throws inside
            // the try, and the catch turns that into a "$100 " text.
            for (int i = 0; i < keys.length; i++)
                request.addProperty(keys[i], values[i]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 encode the parameters the way ASP.NET services expect them.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            AndroidHttpTransport transport = new AndroidHttpTransport(url);
            transport.debug = true;
            transport.call(NAMESPACE + method, envelope);
            Object response = envelope.getResponse();
            return response == null ? "$100 Empty Response, Please Try Again!" : response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // An exception with no message gives "$100 null", through string concatenation.
            return "$100 " + e.getMessage();
        }
    }
}
