/*
 * Performs one HTTP PUT with a JSON body and converts the outcome into a Response for a
 * ResponseCallback. executePut configures the connection, writes the body, and reads the status: a
 * 200 body is returned as a String or parsed into responseType, 204 gives success without data,
 * 302 re-sends the PUT to the Location value through client.sendPut, and any other status or
 * exception gives a failed Response holding an ApiException. doInBackground yields that Response,
 * and onPostExecute delivers it to the callback.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.gson.GsonFacade;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

final class HttpPutTask extends BackgroundTask {
	final HttpTransport client;
	final String url;
	final Class responseType;
	final Map headers;
	/**
	 * This object is written as the request body, unchanged if it is a String and as JSON
	 * otherwise, and is passed on unchanged when a 302 is followed.
	 */
	final Object body;
	/**
	 * Number of hops already taken; each follow-up request gets this value plus one.
	 */
	final int redirectCount;
	final ResponseCallback callback;

	HttpPutTask(HttpTransport client, String url, Class responseType, Map headers, Object body, int redirectCount, ResponseCallback callback) {
		this.client = client;
		this.url = url;
		this.responseType = responseType;
		this.headers = headers;
		this.body = body;
		this.redirectCount = redirectCount;
		this.callback = callback;
	}

	private Response executePut() {

		final Response[] responseHolder = new Response[1];

		try {
			GsonFacade gson = new GsonFacade();
			final HttpURLConnection con = (HttpURLConnection)new URL(url).openConnection();
			final CookieManager cookieManager = new CookieManager();
			// A CookieManager becomes the process-wide default handler only where none is set, so
			// the cookies that earlier responses stored are kept.
			if (CookieHandler.getDefault() == null) {
				CookieHandler.setDefault(cookieManager);
			}

			InputStream inputStream = null;

			try {
				con.setRequestMethod("PUT");
				con.setDoInput(true);
				con.setDoOutput(true);

				if (responseType != String.class) {
					con.setRequestProperty("Accept", "application/json");
				}

				con.setRequestProperty("User-Agent", client.userAgent);
				con.setRequestProperty("Content-Type", "application/json");

				// Headers from the caller are set after the defaults and so override them. Each
				// value must be a String, or the cast fails into the Unknown error branch.
				if (headers != null && headers.size() > 0) {
					for (Object entry : headers.entrySet()) {
						Entry<String, String> header = (Entry<String, String>)entry;
						con.setRequestProperty(header.getKey(), header.getValue());
					}
				}

				// The body is encoded in the platform default charset and flushed before
				// getResponseCode triggers the exchange. A null body fails at getClass and is
				// reported as an Unknown error.
				final OutputStreamWriter outputStream = new OutputStreamWriter(con.getOutputStream());
				final String jsonBody = body.getClass() == String.class ? ((String) body) : gson.toJson(body);

				outputStream.write(jsonBody);
				outputStream.flush();

				final int status = con.getResponseCode();

				new StringBuilder("performPutRequest(").append(url).append(":STATUS:").append(status).append(")");

				// Only status 200 leads to reading and parsing a body, so 201 and other 2xx codes
				// are treated as errors below.
				if (status == 200) {
					final String responseBody;

					inputStream = con.getInputStream();
					responseBody = SdkUtils.readStream(inputStream);

					if (responseType == String.class) {
						responseHolder[0] = new Response(true, responseBody, null);
					} else {
						Object response = new GsonFacade().fromJson(responseBody, responseType);

						responseHolder[0] = new Response(true, response, null);
					}
				} else if (status == 204) {
					responseHolder[0] = new Response(true, null, null);
				} else if (status == 302) {
					String location = null;
					Iterator it = con.getHeaderFields().entrySet().iterator();
					while (it.hasNext()) {
						Entry field = (Entry)it.next();

						// Only the exact key Location matches, and the null key of the status line
						// is ignored. The loop keeps the last listed value.
						if (field.getKey() != null && field.getKey().equals("Location")) {
							List locations = (List)field.getValue();

							Iterator locationIt = locations.iterator();
							while (locationIt.hasNext()) {
								location = (String)locationIt.next();
							}
						}
					}

					// While redirectCount is below 5 the PUT is sent again. From a start of 0, the
					// fifth hop carries count 5, and one more 302 becomes an error without a body.
					if (location != null && this.redirectCount < 5) {
						new StringBuilder("performPutRequest(").append(url).append(":STATUS:").append(status).append(":REDIRECT:").append(location).append(")");

						client.sendPut(location, this.headers, this.body, this.responseType, this.callback, this.redirectCount + 1);
						// the follow-up request reports to the callback itself
						return null;
					}

					ApiException apiException = new ApiException("Bad HTTP status code: " + status, status, null);

					responseHolder[0] = new Response(false, null, apiException);
				} else {
					String errorResponseBody = null;
					// The error stream may be null, and then the ApiException gets a null body.
					inputStream = con.getErrorStream();
					if (inputStream != null) {
						errorResponseBody = SdkUtils.readStream(inputStream);
					}

					ApiException internalError = new ApiException("Bad HTTP status code: " + status, status, errorResponseBody);

					responseHolder[0] = new Response(false, null, internalError);
				}
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}

				con.disconnect();
			}

		} catch (IOException e) {
			ApiException internalError = new ApiException("Bad response", e);

			responseHolder[0] = new Response(false, null, internalError);
		} catch (Exception e) {
			ApiException internalError = new ApiException("Unknown error", e);

			responseHolder[0] = new Response(false, null, internalError);
		}

		return responseHolder[0];
	}

	@Override
	protected final Object doInBackground() {
		return executePut();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Response r = (Response) result;

		// The callback is skipped for null, which marks a redirect hand-off whose own task reports
		// later.
		if (r != null && this.callback != null) {
			this.callback.onResponse(r);
		}
	}
}
