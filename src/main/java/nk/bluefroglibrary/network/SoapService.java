package nk.bluefroglibrary.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import nk.bluefroglibrary.R;
import nk.bluefroglibrary.utils.Helper;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**
 * One-shot task; an AsyncTask instance cannot be executed twice, so create a new one per call.
 */
public class SoapService extends AsyncTask<Void, Void, String> {

	/**
	 * This service class is use to get data from web service
	 * 
	 * All service calls are same. Data is passed using key-value pairs.
	 */
	private Context context;
	private ProgressDialog progressDialog;
	private String url, methodName, SOAP_ACTION, namespace = "http://tempuri.org/";
	private SoapObject request;
	private SoapSerializationEnvelope envelope;
	private AndroidHttpTransport androidHttpTransport;
	private String[] keys, values;
	private boolean showPD;
	private ResponseListener iResponseCallBack;
	/**
	 * errorCode holds the failure reason for onPostExecute; only ERROR_NETWORK is ever set.
	 */
	private int responseCode, errorCode = 0;
	private final int ERROR_NETWORK = 1;
	private String message;

	/**
	 * @param responseCode
	 *            - to identify service call
	 * @param iCallback
	 *            - Listener to get result
	 * @param url
	 *            - WebService URL
	 * @param methodName
	 *            - Name of web service method
	 * @param keys
	 *            - Keys to call web service
	 * @param values
	 *            - Values to call web service
	 */
	public SoapService(Context context, ResponseListener iCallback,
			int responseCode, String url, String methodName, String[] keys,
			String[] values) {
		// Defaults to showing the progress dialog with the default message.
		this(context, iCallback, responseCode, url, methodName, keys, values,
				true);
	}

	/**
	 * @param responseCode
	 *            - to identify service call
	 * @param iCallback
	 *            - Listener to get result
	 * @param url
	 *            - WebService URL
	 * @param methodName
	 *            - Name of web service method
	 * @param keys
	 *            - Keys to call web service
	 * @param values
	 *            - Values to call web service
	 * @param showPD
	 *            - Show progress dialog if true
	 */
	public SoapService(Context context, ResponseListener iCallback,
			int responseCode, String url, String methodName, String[] keys,
			String[] values, boolean showPD) {
		this(context, iCallback, responseCode, url, methodName, keys, values,
				showPD, null);
	}

	/**
	 * @param responseCode
	 *            - to identify service call
	 * @param iCallback
	 *            - Listener to get result
	 * @param url
	 *            - WebService URL
	 * @param methodName
	 *            - Name of web service method
	 * @param keys
	 *            - Keys to call web service
	 * @param values
	 *            - Values to call web service
	 * @param message
	 *            - Message to be shown in progress dialog
	 */

	public SoapService(Context context, ResponseListener iCallback,
			int responseCode, String url, String methodName, String[] keys,
			String[] values, String message) {
		this(context, iCallback, responseCode, url, methodName, keys, values,
				true, message);
	}

	/**
	 * @param responseCode
	 *            - to identify service call
	 * @param iCallback
	 *            - Listener to get result
	 * @param url
	 *            - WebService URL
	 * @param methodName
	 *            - Name of web service method
	 * @param keys
	 *            - Keys to call web service
	 * @param values
	 *            - Values to call web service
	 * @param showPD
	 *            - Show progress dialog if true
	 * @param message
	 *            - Message to be shown in progress dialog
	 */
	public SoapService(Context context, ResponseListener iCallback,
			int responseCode, String url, String methodName, String[] keys,
			String[] values, boolean showPD, String message) {
		super();
		this.context = context;
		this.url = url;
		this.methodName = methodName;
		this.keys = keys;
		this.values = values;
		this.iResponseCallBack = iCallback;
		this.responseCode = responseCode;
		this.showPD = showPD;
		this.message = message;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (showPD) {
			// Created on the UI thread before the background work; context must be able to host a
			// dialog. Not cancelable, so it stays until onPostExecute.
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			if (message == null) {
				progressDialog.setMessage(context
						.getString(R.string.default_message));
			} else {
				progressDialog.setMessage(message);
			}
			progressDialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		// Without a connection the call is skipped and the network flag lets onPostExecute report
		// the specific error.
		if (Helper.isNetworkAvailable(context)) {
			return callWS();
		} else {
			errorCode = ERROR_NETWORK;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// A null response means failure. With no listener the result is only logged.
		if (iResponseCallBack != null && result != null)
			iResponseCallBack.onSuccess(responseCode, result);
		else if (iResponseCallBack == null)
			Log.e("Error", "Listener not implemented");
		else {
			if (errorCode == ERROR_NETWORK)
				iResponseCallBack.onError(responseCode,
						"Network is not available");
			else
				iResponseCallBack.onError(responseCode, "Unable to get data");
		}
	}

	private String callWS() {
		try {
			// The SOAP action is namespace plus method name, matching the dotNet style envelope
			// below.
			SOAP_ACTION = namespace + methodName;
			request = new SoapObject(namespace, methodName);

			// keys and values are paired by index; values must be at least as long as keys, and a
			// null value throws, ending the call with null.
			for (int i = 0; i < keys.length; i++) {
				request.addProperty(keys[i], values[i].toString());
			}

			try {
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				// If setup throws, androidHttpTransport stays null or stale and the call below
				// fails into the catch, giving null.
				androidHttpTransport = new AndroidHttpTransport(url);
				androidHttpTransport.debug = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				androidHttpTransport.call(SOAP_ACTION, envelope);
				// A null response body throws here and is reported as "Unable to get data".
				return envelope.getResponse().toString();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
