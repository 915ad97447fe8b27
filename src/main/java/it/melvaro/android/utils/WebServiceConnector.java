/*
 * Runs HTTP calls against a base endpoint on an AsyncTask and reports the outcome through two
 * callbacks. Every call* method ends in callService, which signals startRequest, checks for an
 * active network, appends the optional service path to the endpoint and starts a Connection task.
 * It keeps that task so cancel() can stop it. The task builds an OkHttp client and request on a
 * worker thread and sends the form-encoded bytes as a POST, or a GET when there are none. It posts
 * the result to the main thread: setData then endSuccess on status 200, endWithError otherwise.
 * Only the most recently started task is kept.
 */
package it.melvaro.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cz.msebera.android.httpclient.client.ClientProtocolException;

import it.melvaro.claim.mobile.CitrusApplication;
import it.melvaro.claim.mobile.utils.network.TLSSocketFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class WebServiceConnector {

	/**
	 * No-op EventDelegate, for callers that need no progress or error callbacks.
	 */
	public static class DefaultEventDelegate implements EventDelegate {
		@Override
		public void startRequest() {}

		@Override
		public void endSuccess() {}

		@Override
		public void endWithError(String error) {}

		@Override
		public void cancel() {}
	}
	
	public interface EventDelegate {
		public void startRequest();
		public void endSuccess();
		public void endWithError(String error);
		public void cancel();
	}
	/**
	 * Receives the whole response body of a 200 reply on the main thread, just before endSuccess.
	 */
	public interface DataDelegate {
		public void setData(byte[] data);
	}
	
	private final String endPoint;
	public final String userName;
	private final String password;
	private final String clientInfo;
	private final Context context;

	private final EventDelegate eventDelegate;
	private final DataDelegate dataDelegate;

	private static final String MIMETYPE_JSON = "application/json";
	private static final String MIMETYPE_PDF = "application/pdf";
	private static final String CLIENT_INFO_HEADER = "Citrus-Client-Info";
	
	
	/**
	 * Cache of an (eventually) existing and ongoing connection
	 */
	private Connection connection = null;
	
	/**
	 * Basic auth is set up only when both userName and password are non-null; clientInfo is sent
	 * as the client-info header on every request.
	 */
	public WebServiceConnector(String endPoint, String userName, String password, String clientInfo, EventDelegate eventDelegate, DataDelegate dataDelegate, Context context) {
		this.endPoint = endPoint;
		this.userName = userName;
		this.password = password;
		this.clientInfo = clientInfo;
		this.eventDelegate = eventDelegate;
		this.dataDelegate = dataDelegate;
		this.context = context;
	}
	
	public void callJSONService(String service) throws IOException, URISyntaxException {
		callJSONService(service, null);
	}
	
	/**
	 * Params go out form-encoded, so a non-null map makes the call a POST and null params make it
	 * a GET.
	 */
	public void callJSONService(String service, Map<String, String> params) throws IOException, URISyntaxException{
		callService(service, MIMETYPE_JSON, "application/x-www-form-urlencoded", toByte(params));

	}
	
	/**
	 * Same flow as callJSONService, but it asks for a PDF and any body is sent with no media type.
	 */
	public void callPDFService(String service, Map<String, String> params) throws IOException, URISyntaxException {
		//If params is null sends http get request
		callService(service, MIMETYPE_PDF, null, toByte(params));
	}
	
	public void callGetPDFService(String service) throws IOException, URISyntaxException {
		callService(service, MIMETYPE_PDF, null, null);
	}

	/**
	 * data decides the method: null gives a GET, anything else a POST typed with contentType.
	 * Example: endPoint "base" with service "list" gives "base/list"; a null service uses the
	 * endpoint as it is.
	 */
	public void callService(String service, String returnContentType, String contentType, byte[] data) throws IOException, URISyntaxException {
		// startRequest fires before the network check, so callers get it even when the call ends
		// at once with "no network".
		this.eventDelegate.startRequest();
		
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			StringBuilder sb = new StringBuilder(this.endPoint);
			if (service != null)
				sb.append("/").append(service);
			String url = sb.toString();
            // The locale is read here on the calling thread and carried into the task for the
            // Accept-Language header.
            Locale locale = Locale.getDefault();
			// Replaces any earlier task reference, so an older task that is still running can no
			// longer be reached through cancel().
			connection = new Connection(url, contentType, returnContentType, data, locale);
			connection.execute();
		}
		else 
			// no network connection available
			this.eventDelegate.endWithError("no network");
	}
	
	
	/**
	 * cancel(true) may interrupt the worker thread; the task's isCancelled checks stop it before
	 * sending and keep a successful result from being delivered.
	 */
	public void cancel() {
		if (connection != null)
			connection.cancel(true);
	}


	/**
	 * Builds a form-urlencoded body with Uri.encode applied to keys and values, e.g. {a=1, b=x y}
	 * gives "a=1&b=x%20y" in the map's iteration order. An empty map gives an empty array, which
	 * still makes a POST.
	 */
	private byte[] toByte(Map<String, String> params) {
		if (params == null)
			return null;

		StringBuilder sb = new StringBuilder();
		String key, value;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0)
				sb.append("&");

			key = Uri.encode(entry.getKey());
			value = Uri.encode(entry.getValue());

			sb.append(key).append("=").append(value);

		}

		return sb.toString().getBytes();
	}
	
	
	/* ------------------------------------------------------------
	 * AsyncTask implementation
	 ------------------------------------------------------------*/

	class Connection extends AsyncTask<Void, Void, Void> {

		private final String dest;
		private final String contentType;
		private final String returnContentType;
		private final byte[] data;
		private final Locale locale;
		/**
		 * Callbacks are posted through this handler because doInBackground runs off the main
		 * thread.
		 */
		private final Handler mainHandler = new Handler(Looper.getMainLooper());

		private Connection(String dest, String contentType, String returnContentType, byte[] data, Locale locale) {
			this.dest = dest;
			this.contentType = contentType;
			this.returnContentType = returnContentType;
			this.data = data;
			this.locale = locale;
		}

		@Override
		protected Void doInBackground(Void... params) {
			httpClientImpl();
			return null;
		}

		// Basic authentication towards a proxy
		Authenticator proxyAuthenticator = (route, response) -> {
			String credential = Credentials.basic("proxyuser", "");
			return response.request().newBuilder()
					.header("Proxy-Authorization", credential)
					.build();
		};

		/**
		 * Builds a fresh OkHttpClient for each call. The isCancelled checks between steps can stop
		 * the work before the blocking execute. After execute has started, only the later checks
		 * can drop the result.
		 */
		private void httpClientImpl() {
			Request requestOkHttp;
			Request.Builder builder;
			ResponseBody responseBody;
			OkHttpClient okHttpClient;
			int status = 200;

			try {
				OkHttpClient.Builder builderClient = new OkHttpClient.Builder();
				// Connect, read and write each get a 90-second limit.
				builderClient.connectTimeout(90, TimeUnit.SECONDS);
				builderClient.readTimeout(90, TimeUnit.SECONDS);
				builderClient.writeTimeout(90, TimeUnit.SECONDS);
				// On API 19 and below the client uses a TLSSocketFactory with the app's trust
				// manager; if creating it throws, the stack trace is printed and the default
				// factory stays.
				if(Build.VERSION.SDK_INT <= 19){
					try {
						builderClient.sslSocketFactory(new TLSSocketFactory(), CitrusApplication.getTrustManager());
					} catch (KeyManagementException e) {
						e.printStackTrace();
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (KeyStoreException e) {
						e.printStackTrace();
					}
				}
				builder = new Request.Builder();
				//Defined get method request
				if (data == null)
					builder.get();
				//Defined url for request
				builder.url(dest);
				if (isCancelled()) {
					return;
				}
				//Add header to request
				builder.addHeader("Accept", returnContentType);
				// Only the language code is sent, e.g. "it" for an Italian locale.
				builder.addHeader("Accept-Language", locale.getLanguage());
				builder.addHeader(CLIENT_INFO_HEADER, clientInfo);
				if (isCancelled()) {
					return;
				}
				// OkHttp calls the authenticator only after a 401 challenge and then retries the
				// request with the Authorization header added.
				if ((userName != null) && (password != null)) {
					Log.d("OKHTTP", "User: " + userName);
					builderClient.authenticator((route, response) -> {
						String credential = Credentials.basic(userName, password);
						return response.request().newBuilder()
								.header("Authorization", credential)
								.build();
					});
				}
				if (isCancelled()) {
					return;
				}
				//Send parameter
				if (data != null) {
					// A null contentType gives a body with no media type, as in the PDF calls.
					MediaType mediaType = null;
					if (contentType != null) {
						mediaType = MediaType.parse(contentType);
					}
					RequestBody requestBody = RequestBody.create(mediaType, data);
					builder.post(requestBody);
				}
				if (isCancelled()) {
					return;
				}
				requestOkHttp = builder.build();

				okHttpClient = builderClient.build();

				Log.d("WebServiceConnector", "Request: " + requestOkHttp.url());

				Response responseOkHttp = okHttpClient.newCall(requestOkHttp).execute();
				responseBody = responseOkHttp.body();
				// The whole body is read into memory before the status is checked, so error bodies
				// are read as well.
				byte[] bytes = responseBody.bytes();
				status = responseOkHttp.code();

				// Only 200 counts as success; any other code, including other 2xx codes, is
				// reported as text, e.g. 404 gives "Server error: 404".
				if (status != 200) {
					//error
					Log.e("WebServiceConnector", "Response error: " + status + " for request: " + requestOkHttp.url());
					final String errorMsg = "Server error: " + status;
					mainHandler.post(() -> eventDelegate.endWithError(errorMsg));
				}
				else {
					if (isCancelled()) {
						return;
					}

					// Cancellation is checked again on the main thread because cancel() may arrive
					// between posting and running; data is delivered before endSuccess.
					mainHandler.post(() -> {
						if (isCancelled()) {
							return;
						}
						dataDelegate.setData(bytes);
						eventDelegate.endSuccess();
					});
				}
			} catch (ClientProtocolException e) {
				// The error text is the exception message, or "ERROR" when the message is null.
				mainHandler.post(() -> eventDelegate.endWithError(WebServiceConnector.getMsg(e)));
				Log.e("OKHTTP", WebServiceConnector.getMsg(e));
			} catch (IOException e) {
				// Covers timeouts and connection failures thrown by execute and by reading the
				// body.
				mainHandler.post(() -> eventDelegate.endWithError(WebServiceConnector.getMsg(e)));
				Log.e("OKHTTP", WebServiceConnector.getMsg(e));
			}
		}
	}

		
		
	
	private static String getMsg(Exception ex) {
		String msg = ex.getMessage();
		if (msg == null)
			msg = "ERROR";
		return msg;
	}
	
	
}
