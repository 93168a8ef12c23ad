/*
 * Performs one HTTP GET and turns its outcome into a Response for a ResponseCallback. executeGet
 * opens the connection from the constructor's fields and sends the request, then maps the status:
 * a 200 body becomes a String or a JSON object of responseType, 204 is success with no data, 302
 * starts a new request through client.sendGet, and any other status or thrown exception becomes a
 * failed Response with an ApiException. doInBackground returns that Response, and onPostExecute
 * hands it to the callback.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.gson.GsonFacade;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

final class HttpGetTask extends BackgroundTask {
	final HttpTransport client;
	final String url;
	final Class responseType;
	final Map headers;
	/**
	 * Counts the redirects already followed before this request, and is checked against 5 when a
	 * 302 arrives.
	 */
	final int redirectCount;
	final ResponseCallback callback;

	HttpGetTask(HttpTransport client, String url, Class responseType, Map headers, int redirectCount, ResponseCallback callback) {
		this.client = client;
		this.url = url;
		this.responseType = responseType;
		this.headers = headers;
		this.redirectCount = redirectCount;
		this.callback = callback;
	}

	private Response executeGet() {

		// Every branch and both catch blocks fill this slot, so only the early redirect return
		// yields null.
		final Response[] responseHolder = new Response[1];

		try {
			final HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			final CookieManager cookieManager = new CookieManager();
			// A CookieManager becomes the process-wide default handler only where none is set, so
			// the cookies that earlier responses stored are kept.
			if (CookieHandler.getDefault() == null) {
				CookieHandler.setDefault(cookieManager);
			}

			InputStream inputStream = null;

			try {
				con.setRequestMethod("GET");
				con.setDoInput(true);
				con.setDoOutput(false);

				if (responseType != String.class) {
					con.setRequestProperty("Accept", "application/json");
				}

				con.setRequestProperty("User-Agent", client.userAgent);

				// Caller headers are set after the defaults, so a key such as Accept or User-Agent
				// replaces the default value. A value that is not a String fails the cast and
				// lands in the Unknown error branch.
				if (headers != null && headers.size() > 0) {
					for (Object entry : headers.entrySet()) {
						Entry<String, String> header = (Entry<String, String>)entry;
						con.setRequestProperty(header.getKey(), header.getValue());
					}
				}

				final int status = con.getResponseCode();

				new StringBuilder("performGetRequest(").append(url).append(":STATUS:").append(status).append(")");

				// Only 200 is parsed as success, so other 2xx codes such as 201 fall through to
				// the final error branch.
				if (status == 200) {
					final String responseBody;

					inputStream = con.getInputStream();
					responseBody = SdkUtils.readStream(inputStream);

					if (responseType == String.class) {
						responseHolder[0] = new Response(true, responseBody, null);
					} else {
						GsonFacade gson = new GsonFacade();
						Object response = gson.fromJson(responseBody, responseType);

						responseHolder[0] = new Response(true, response, null);
					}
				} else if (status == 204) {
					responseHolder[0] = new Response(true, null, null);
				} else if (status == 302) {
					String location = null;
					Iterator it = con.getHeaderFields().entrySet().iterator();
					while (it.hasNext()) {
						Entry field = (Entry)it.next();

						// Keys are matched to Location case-sensitively, and the null key that
						// holds the status line is skipped. When the header has several values,
						// the last one is used.
						if (field.getKey() != null && field.getKey().equals("Location")) {
							List locations = (List)field.getValue();

							Iterator locationIt = locations.iterator();
							while (locationIt.hasNext()) {
								location = (String)locationIt.next();
							}
						}
					}

					// A hop is taken only while redirectCount is below 5. A chain that starts at 0
					// makes its fifth hop with count 5, and a further 302 then becomes an error
					// with no body.
					if (location != null && this.redirectCount < 5) {
						new StringBuilder("performGetRequest(").append(url).append(":STATUS:").append(status).append(":REDIRECT:").append(location).append(")");

						client.sendGet(location, this.headers, this.responseType, this.callback, this.redirectCount + 1);
						// the follow-up request reports to the callback itself
						return null;
					}

					ApiException apiException = new ApiException("Bad HTTP status code: " + status, status, null);

					responseHolder[0] = new Response(false, null, apiException);
				} else {
					String errorResponseBody = null;
					// getErrorStream can return null, and the exception then carries a null body.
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
		return executeGet();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Response r = (Response) result;

		// A null result comes only from a redirect hand-off, and the follow-up task reports to the
		// callback in its place.
		if (r != null && this.callback != null) {
			this.callback.onResponse(r);
		}
	}
}
