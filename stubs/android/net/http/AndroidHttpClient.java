/* Stand-in for Android's legacy android.net.http.AndroidHttpClient: not the real class. */
package android.net.http;

import android.content.Context;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpProtocolParams;

/**
 * An HTTP client shared between threads that sends the given User-Agent; httpclient's
 * DefaultHttpClient does the work.
 */
public final class AndroidHttpClient extends DefaultHttpClient {
	private AndroidHttpClient(SchemeRegistry registry) {
		super(new PoolingClientConnectionManager(registry));
	}

	public static AndroidHttpClient newInstance(String userAgent, Context context) {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		AndroidHttpClient client = new AndroidHttpClient(registry);
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		return client;
	}
}
