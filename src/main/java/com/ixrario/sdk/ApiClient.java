/*
 * Keeps a chain of signing credentials for an HTTP API and makes signed GET, POST and PUT calls
 * with them. Each level (application, request, client and auth token) is obtained by a request
 * signed at the level below, and ensureAuthenticationLevel walks that chain through gate callbacks
 * before a request is signed. A level's fetch is started once while its Requested flag is set, and
 * callers arriving meanwhile wait in pendingCallbacks until notifyPendingCallbacks releases them
 * all with one result. Requests go through executeWithRetry, whose handler re-sends after a 401
 * once tokens are cleared. The constructor restores a saved client token and at once starts
 * fetching the auth token.
 */
package com.ixrario.sdk;

import android.app.Activity;
import android.content.Context;

import com.ixrario.sdk.gson.GsonFacade;
import com.ixrario.sdk.json.AppToken;
import com.ixrario.sdk.json.AuthToken;
import com.ixrario.sdk.json.ClientToken;
import com.ixrario.sdk.json.RequestToken;

import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

final class ApiClient {
    /**
     * Serializes ensureAuthenticationLevel; it must be reentrant because that method calls itself
     * for the lower level while holding it, and gate callbacks run synchronously on the same
     * thread can reach it again.
     */
    private final ReentrantLock lock = new ReentrantLock();
    String baseUrl;
    String version;
    /**
     * Set only in the constructor; APP_TOKEN counts as ready whenever it is non-null.
     */
    private AppToken appToken;
    RequestToken requestToken;
    ClientToken clientToken;
    AuthToken authToken;
    String deviceId;
    /**
     * Set when token/initialize is first sent, so later callers of ensureRequestToken queue
     * instead of sending a second request.
     */
    boolean initRequested = false;
    /**
     * The Ready flags let the ensure methods answer at once; RetryingResponseHandler clears
     * requestTokenReady, preRequestTokenReady and authTokenReady after a 401.
     */
    boolean requestTokenReady = false;
    boolean preRequestTokenReady = false;
    /**
     * clientTokenRequested and authTokenRequested play the role of initRequested for their levels;
     * AuthTokenCallback clears authTokenRequested when the fetch ends.
     */
    boolean clientTokenRequested = false;
    boolean clientTokenReady = false;
    boolean authTokenRequested = false;
    boolean authTokenReady = false;
    /**
     * Callers waiting for a level's fetch, keyed by level; each list is removed when notified.
     * Access locks on the map itself as well as on the client.
     */
    Map<TokenType, List<ErrorCallback>> pendingCallbacks = new HashMap<>();
    private Context context;
    HttpTransport httpClient;

	public ApiClient(Activity ctx, String apiUrl, String appToken, String appSecret, final VoidCallback callback) {
		this.context = ctx;
		this.baseUrl = apiUrl;
		AppToken at = new AppToken();
		at.setToken(appToken);
		at.setSecret(appSecret);
		this.appToken = at;
        // Sent as the Version header on every signed request.
        this.version = "1.1.4";
        this.httpClient = new HttpTransport();

        // A saved client token is reused only if both token and secret are non-empty; otherwise
        // clientTokenReady stays false and the chain requests a new one.
        if(SdkUtils.hasPref("clientToken")) {
            ClientToken ct = new ClientToken();
            ct.setToken(SdkUtils.getPref("clientToken"));
            ct.setSecret(SdkUtils.getPref("clientSecret"));
            if(ct.getToken() != null && ct.getToken().length() > 0
                    && ct.getSecret() != null && ct.getSecret().length() > 0) {
                clientToken = ct;
                clientTokenReady = true;
            }
        }

		// Starts the whole chain at once. If starting it throws, the completion callback still
		// runs so the caller is not left waiting; completion carries no success flag either way.
		try {
            ensureAuthToken(new InitAuthCallback(this, callback));
		} catch (Exception ex) {
            callback.onComplete();
        }
	}

    /**
     * Calls callback once the given level and all levels below it are ready. Composite levels
     * recurse one step down, wrapping the callback in their own gate: for AUTH_TOKEN the calls go
     * CLIENT_TOKEN, REQUEST_TOKEN, then APP_TOKEN, which answers at once; the gates then run from
     * the inside out, ensuring the request token, then the client token, then the auth token.
     * REQUEST_TOKEN_PRE only checks its flag and starts no fetch.
     */
    final void ensureAuthenticationLevel(TokenType level, ErrorCallback callback) {
        new StringBuilder("EnsureAuthenticationLevel(").append(level.toString()).append(")");
        lock.lock();
        try {
            switch (level) {
                case APP_TOKEN:
                    if (appToken == null) {
                        callback.onResult(false, new Exception("missing AppToken"));
                    } else {
                        callback.onResult(true, null);
                    }
                    break;
                case REQUEST_TOKEN_PRE:
                    if (!preRequestTokenReady) {
                        callback.onResult(false, new Exception("no pre request token, this shouldn't happen"));
                    } else {
                        callback.onResult(true, null);
                    }
                    break;
                case REQUEST_TOKEN:
                    ensureAuthenticationLevel(TokenType.APP_TOKEN, new RequestTokenGate(this, callback));
                    break;
                case CLIENT_TOKEN:
                    ensureAuthenticationLevel(TokenType.REQUEST_TOKEN, new ClientTokenGate(this, callback));
                    break;
                case AUTH_TOKEN:
                    ensureAuthenticationLevel(TokenType.CLIENT_TOKEN, new AuthTokenGate(this, callback));
                    break;
            }
        } finally {
            lock.unlock();
        }
    }
	
	/**
	 * Synchronized so the ready check, queueing and one-time start of token/initialize happen
	 * together. A null callback is not queued. The fetch is signed at APP_TOKEN with maxRetries 0,
	 * so a 401 on it is delivered rather than retried.
	 */
	final synchronized void ensureRequestToken(ErrorCallback callback) {
		if (requestTokenReady) {
			callback.onResult(true, null);
		} else {
			if (callback != null) {
				addPendingCallback(TokenType.REQUEST_TOKEN, callback);
			}
			if (!initRequested) {
				initRequested = true;
				performGetRequest(TokenType.APP_TOKEN, "token/initialize", RequestToken.class, new RequestTokenHandler(this, new RequestTokenFetchCallback(this)), 0);
			}
		}
	}

	/**
	 * Same pattern for the client level: one POST of the string new to client, signed at
	 * REQUEST_TOKEN, while later callers queue.
	 */
	final synchronized void ensureClientToken(ErrorCallback callback) {
		if (clientTokenReady) {
			callback.onResult(true, null);
		} else {
			// This queues the callback without a null check. ClientTokenGate always passes a
			// non-null forwarder.
			addPendingCallback(TokenType.CLIENT_TOKEN, callback);
			if (!clientTokenRequested) {
				clientTokenRequested = true;
				performPostRequest(TokenType.REQUEST_TOKEN, "client", "new", ClientToken.class, new ClientTokenHandler(this, new ClientTokenFetchCallback(this)), 0);
			}
		}
	}
	
	/**
	 * Same pattern for the auth level: one GET of token/authorize signed at CLIENT_TOKEN, whose
	 * level check walks the whole chain; AuthTokenResponseHandler stores the token, then
	 * AuthTokenCallback marks the level ready and releases the AUTH_TOKEN queue.
	 */
	final void ensureAuthToken(ErrorCallback callback) {
		if (authTokenReady) {
			callback.onResult(true, null);
		} else {
			addPendingCallback(TokenType.AUTH_TOKEN, callback);
			if (!authTokenRequested) {
				authTokenRequested = true;
				performGetRequest(TokenType.CLIENT_TOKEN, "token/authorize", AuthToken.class, new AuthTokenResponseHandler(this, new AuthTokenCallback(this)), 0);
			}
		}
	}

    /**
     * Fetches the body as a String by passing String.class to getJson.
     */
    public final void getText(TokenType type, String path, ResponseCallback<String> callback)
    {
        getJson(type, path, String.class, callback);
    }

    /**
     * Public calls allow 2 resends after a 401, unlike the token fetches, which pass 0.
     */
    public final <R> void getJson(TokenType type, String path, Class<R> responseClass, ResponseCallback<R> callback)
    {
        performGetRequest(type, path, responseClass, callback, 2);
    }
	
	public final <D, R> void putJson(TokenType type, String path, D data, Class<R> responseClass, ResponseCallback<R> callback)
	{
		performPutRequest(type, path, data, responseClass, callback, 2);
	}
	
	/**
	 * Also used by the token and device code, which pass their own retry counts.
	 */
	public final <D, R> void performPostRequest(TokenType type, String path, D data, Class<R> responseClass, ResponseCallback<R> callback, int maxRetries)
	{
        new StringBuilder("performPostRequest(").append(type.toString()).append(", ").append(path).append(")");
        PostRequest req = new PostRequest(this, type, path, data, responseClass, callback);
        executeWithRetry(req, maxRetries);
	}

    /**
     * GetRequest
     */
    private <R> void performGetRequest(TokenType type, String path, Class<R> responseClass, ResponseCallback<R> callback, int maxRetries) {
        new StringBuilder("performGetRequest(").append(type.toString()).append(", ").append(path).append(")");
        GetRequest req = new GetRequest(this, type, path, responseClass, callback);
        executeWithRetry(req, maxRetries);
    }

    /**
     * PutRequest
     */
    public final <D, R> void performPutRequest(TokenType type, String path, D data, Class<R> responseClass, ResponseCallback<R> callback, int maxRetries)
	{
        new StringBuilder("performPutRequest(").append(type.toString()).append(", ").append(path).append(")");
        PutRequest req = new PutRequest(this, type, path, data, responseClass, callback);
        executeWithRetry(req, maxRetries);
	}

    /**
     * Each call gets its own attempt counter starting at 0, and the handler re-sends the same
     * request object, so with maxRetries 2 a request is sent at most three times.
     */
    private void executeWithRetry(RetryableRequest req, int maxRetries) {
        AtomicInteger attempts = new AtomicInteger(0);
        RetryingResponseHandler handler = new RetryingResponseHandler(this, attempts, maxRetries, req);

        req.send(handler);
    }

    /**
     * Builds the Authorization header for the given level. The signing key joins two secrets, the
     * level's own token secret first; for example, REQUEST_TOKEN signs with requestSecret +
     * appSecret. Any failure, including a missing token for the level, comes out as SdkException.
     */
    private <D> String buildAuthHeader(TokenType level, String method, String path, D data) throws SdkException {
        new StringBuilder("getAuthHeader(").append(level.toString()).append(", ").append(method).append(", ").append(path).append(")");
        try {
            String signature;
            // A HashMap, so the header lists parameters in hash order, while generateSignature
            // sorts them before signing.
            Map<String, String> authInfo = new HashMap<>();
            authInfo.put("AuthVersion", "1.0");
            // nonce is the current time in milliseconds; timestamp is formatted in the device's
            // default time zone with no zone marker.
            authInfo.put("nonce", String.valueOf(System.currentTimeMillis()));
            authInfo.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            authInfo.put("signature_method", "HMAC-SHA1");

            switch(level) {
                case APP_TOKEN:
                    authInfo.put("ApplicationId", appToken.getToken());
                    signature = generateSignatureFromBody(method, path, authInfo, data, appToken.getSecret());
                    // signature is added only after signing, so the signed set is the four common
                    // entries plus the level's token fields.
                    authInfo.put("signature", signature);
                    break;
                // REQUEST_TOKEN_PRE is signed exactly like REQUEST_TOKEN.
                case REQUEST_TOKEN_PRE:
                case REQUEST_TOKEN:
                    authInfo.put("RequestToken", requestToken.getToken());
                    authInfo.put("ApplicationId", appToken.getToken());
                    signature = generateSignatureFromBody(method, path, authInfo, data, requestToken.getSecret()+appToken.getSecret());
                    authInfo.put("signature", signature);
                    break;
                case CLIENT_TOKEN:
                    authInfo.put("RequestToken", requestToken.getToken());
                    authInfo.put("ClientToken", clientToken.getToken());
                    signature = generateSignatureFromBody(method, path, authInfo, data, clientToken.getSecret()+requestToken.getSecret());
                    authInfo.put("signature", signature);
                    break;
                case AUTH_TOKEN:
                    authInfo.put("AuthToken", authToken.getToken());
                    authInfo.put("ClientToken", clientToken.getToken());
                    signature = generateSignatureFromBody(method, path, authInfo, data, authToken.getSecret()+clientToken.getSecret());
                    authInfo.put("signature", signature);
                    break;
            }
            return buildAuthHeaderValue(authInfo);
        } catch (Exception ex) {
            throw new SdkException("There was a problem generating the signature", ex);
        }
    }

    static String getAuthHeader(ApiClient client, TokenType level, String method, String path, Object data) throws SdkException {
        return client.buildAuthHeader(level, method, path, data);
    }

    /**
     * A String body is signed as is, any other non-null object as its GsonFacade JSON; null data
     * adds no body part.
     */
    private static <D> String generateSignatureFromBody(String method, String path, Map<String, String> params, D data, String secret) throws SignatureException {
        try {
            String postBody = null;
            if (data != null) {
                if(data.getClass() == String.class) {
                    postBody = (String)data;
                } else {
                    GsonFacade gson = new GsonFacade();
                    postBody = gson.toJson(data);
                }
            }
            return generateSignature(method, path, params, postBody, secret);
        } catch (Exception ex) {
            throw new SignatureException("There was a problem generating the signature", ex);
        }
    }

    /**
     * Builds METHOD&path&params&body, each part URL-encoded, and signs it with the joined secret.
     * With method get, params {b=2, a=1} and no body, the string is GET&enc(path)&enc(a=1&b=2),
     * where keys and values were already encoded once inside the parameter string. A null or empty
     * params map skips that part, and a null or empty body skips the body part.
     */
    private static String generateSignature(String method, String path, Map<String, String> params, String postBody, String secret) throws SignatureException {
        new StringBuilder("generateSignature(").append(method).append(", ").append(path).append(")");
        try {
            String data = method.toUpperCase() + "&" + SdkUtils.urlEncode(path);
            if (params != null && params.size() > 0) {
                // Sorted by EntryComparator so the same parameters give the same string whatever
                // the map's iteration order.
                TreeSet<Map.Entry<String, String>> sortedset = new TreeSet<>(new EntryComparator());
                sortedset.addAll(params.entrySet());

                String paramstr = "";
                Iterator<Map.Entry<String, String>> param;
                for(param = sortedset.iterator(); param.hasNext();) {
                    Map.Entry<String, String> stringStringEntry = param.next();
                    new StringBuilder("generateSignature(").append(stringStringEntry.getKey()).append(", ").append(stringStringEntry.getValue()).append(")");
                    if (!paramstr.equals("")) {
                        paramstr += "&";
                    }
                    paramstr += SdkUtils.urlEncode(stringStringEntry.getKey());
                    paramstr += "=";
                    paramstr += SdkUtils.urlEncode(stringStringEntry.getValue());
                    new StringBuilder("generateSignature(").append(paramstr).append(")");
                }
                data += "&" + SdkUtils.urlEncode(paramstr);
            }
            if (postBody != null && postBody.length() > 0) {
                data += "&" + SdkUtils.urlEncode(postBody);
            }
            return SdkUtils.hmacSha1Base64(data, secret);
        } catch (Exception ex) {
            throw new SignatureException("There was a problem generating the signature", ex);
        }
    }

    /**
     * Renders each entry as key="value" with key and value encoded, joins them with a comma and
     * newline in the map's iteration order, then encodes the whole list once more and prefixes
     * OAuth.
     */
    private static String buildAuthHeaderValue(Map<String, String> parameters) throws SdkException {
        try {
            Iterator<Map.Entry<String, String>> param = parameters.entrySet().iterator();
            String paramstr = "";
            while (param.hasNext()) {
                Map.Entry<String, String> stringStringEntry = param.next();
                if (!paramstr.equals("")) {
                    paramstr += ",\n";
                }
                paramstr += SdkUtils.urlEncode(stringStringEntry.getKey());
                paramstr += "=\"";
                paramstr += SdkUtils.urlEncode(stringStringEntry.getValue());
                paramstr += "\"";
            }
            paramstr = "OAuth " + SdkUtils.urlEncode(paramstr);
            return paramstr;
        } catch (Exception ex) {
            throw new SdkException("there was a problem getting the auth header value", ex);
        }
    }
	
	/**
	 * Starts a background device registration; DeviceInfoUpdateHandler calls this when an update
	 * gets a 404.
	 */
	static void registerDeviceTask(ApiClient client, ErrorCallback callback) {
        new DeviceInfoAddTask(client, callback).execute(new Void[0]);
	}

	/**
	 * Creates the level's list on first use; a callback added twice is called twice.
	 */
	private synchronized void addPendingCallback(TokenType level, ErrorCallback callback) {
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.get(level) == null) {
                pendingCallbacks.put(level, new ArrayList<ErrorCallback>());
            }
            pendingCallbacks.get(level).add(callback);
        }
	}

    /**
     * Removes the list before calling anyone, so a callback that queues again for the same level
     * lands in a new list and waits for the next notification instead of being called in this
     * pass.
     */
    final synchronized void notifyPendingCallbacks(TokenType level, boolean success, Exception ex) {
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.get(level) != null) {
                List<ErrorCallback> cbs = pendingCallbacks.get(level);
                pendingCallbacks.remove(level);
                for (ErrorCallback cb : cbs) {
                    cb.onResult(success, ex);
                }
            }
        }
    }
}
