package nk.bluefroglibrary.network;

/**
 * Callbacks run on the UI thread from SoapService.onPostExecute; responseCode echoes the value
 * passed to the service.
 */
public interface ResponseListener {

	public static final String GET="GET";
	public static final String POST="POST";
	/**
	 * Return result if web service finishes successfully
	 * 
	 * @param responseCode
	 *            - to identify service call
	 * @param result
	 *            - Response from web service
	 */
	public void onSuccess(int responseCode, String result);

	/**
	 * If there is any error while getting data from web service
	 * 
	 * @param responseCode
	 *            - Used to identify service call
	 * @param error
	 *            - Error message
	 */
	public void onError(int responseCode, String error);
}
