/*
 * Holds process-wide static state (the application and activity contexts, the "2xl_prefs"
 * preferences, an optional BKS key store and two lazily built HTTP clients) and offers helpers
 * built on it. init must run first with the application context, because most methods read
 * appContext and fail or return defaults without it. The preferences also store the install date
 * and the generated user agent. loadKeyStore must run before the first GetGlobalHttpClient call to
 * have any effect, since the key store is read only when the clients are first built.
 */
package com.ixbevex.tech;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.ixbevex.tech.app.MainActivity;

import java.io.InputStream;
import java.security.KeyStore;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.EditorCompat;
import unnamed.SafeHostnameVerifier;
import unnamed.UserAgentSanitizer;

public class AndroidUtils {
	/**
	 * Set by init and null before it.
	 */
	private static Context appContext = null;
	/**
	 * Set by setActivityContext and may be null, in which case OpenURL and runOnMainThread use
	 * their fallbacks.
	 */
	private static Context activityContext  = null;
	private static SharedPreferences preferences = null;
	/**
	 * Set true only when init finds no stored install date.
	 */
	private static boolean firstInstall = false;
	/**
	 * Guards the one-time creation of both HTTP clients.
	 */
	private static Object lock = new Object();
	private static KeyStore keyStore;
	private static AndroidHttpClient httpClient;
	private static AndroidHttpClient sslHttpClient;
	
	private static boolean initialized = false;

	/**
	 * Always returns -1. It uses appContext, so init must have run.
	 */
	public static int BroadcastLocal(Intent intent) {
		LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
		return -1;
	}

	public static Context GetApplicationContext() {
		return appContext;
	}

	public static HttpClient GetGlobalHttpClient(boolean secure) {
		synchronized (lock) {
			// Both clients are built on the first call, whatever secure is, and cached after that.
			// If applySslConfig throws, the assignment is skipped and the unconfigured client is
			// kept.
			if (httpClient == null) {
				httpClient = AndroidHttpClient.newInstance(buildUserAgent(),
						appContext);

				try {
					// With secure false, applySslConfig returns the client unchanged.
					httpClient = (AndroidHttpClient) applySslConfig(
							httpClient, false);
				} catch (Exception ignored) {
				}
			}
			if (sslHttpClient == null) {
				sslHttpClient = AndroidHttpClient.newInstance(buildUserAgent(),
						appContext);

				try {
					sslHttpClient = (AndroidHttpClient) applySslConfig(
							sslHttpClient, true);
				} catch (Exception ignored) {
				}
			}
		}

		return secure ? sslHttpClient : httpClient;
	}

	public static MainActivity GetMainActivity() {
		if (activityContext instanceof MainActivity) {
		    return (MainActivity) activityContext;
		}
		
		return null;
	}
	
	public static int GetPackageVersionCode() {
		int code = 0;
		PackageInfo info = getPackageInfo();
		
		if(info!=null) {
			try {
				code = info.versionCode;
			} catch(Exception e) {}
		}
		
		return code;
	}
	
	public static String GetPackageVersionName() {
		String version = "";
		PackageInfo info = getPackageInfo();
		
		if(info!=null) {
			try {
				version = info.versionName;
			} catch(Exception e) {}
		}
		
		return version;
	}


	public static boolean IsConnectedViaWWAN() {
		return isConnectedVia(ConnectivityManager.TYPE_MOBILE);
	}
	
	public static boolean IsConnectedViaWifi() {
		// A wired ethernet connection also counts as wifi here.
		return isConnectedVia(ConnectivityManager.TYPE_WIFI) ||
			isConnectedVia(ConnectivityManager.TYPE_ETHERNET);
	}

	public static boolean IsOnline() {
		if (appContext != null) {
			ConnectivityManager connect = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo infos = connect.getActiveNetworkInfo();

			if (infos != null) {
				return infos.isConnected();
			}
		}

		return false;
	}

	public static void OpenURL(String url) {
		// A null or empty URL is ignored.
		if (url != null && url.length() > 0) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			if (activityContext != null) {
				activityContext.startActivity(intent);
			} else {
				// Starting an activity from a non-activity context requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			}
		}
	}
	
	public static Context getActivityContext() {
	    return activityContext;
	}
	
	/**
	 * Only a client with secure true is changed. If a key store was loaded, its factory is
	 * registered for https on port 443. The hostname verifier is wrapped in SafeHostnameVerifier,
	 * and the instanceof check stops it being wrapped twice.
	 */
	private static HttpClient applySslConfig(HttpClient client, boolean secure){
		SSLSocketFactory myFactory = null;

		if( client == null ){
			client = new DefaultHttpClient();
		}

		if( secure ){
			// If building the factory from the key store fails, myFactory stays null and the
			// existing https factory is used instead.
			if( keyStore != null){
				try {
					myFactory = new SSLSocketFactory(keyStore);
					myFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
				} catch (Exception e) {}
			}

			ClientConnectionManager manager = client.getConnectionManager();
			SchemeRegistry schemeRegistry = manager.getSchemeRegistry();
			Scheme httpsScheme = schemeRegistry.getScheme("https");
			// The cast requires the registered https scheme's factory to be an SSLSocketFactory.
			SSLSocketFactory httpsSocketFactory = (SSLSocketFactory) httpsScheme.getSocketFactory();

			if( myFactory != null ){
				Scheme myHttpsScheme = new Scheme("https", myFactory, 443);
				schemeRegistry.register(myHttpsScheme);					
			} else {
				myFactory = httpsSocketFactory;
			}

			X509HostnameVerifier hostnameVerifier = myFactory.getHostnameVerifier();

			if( !(hostnameVerifier instanceof SafeHostnameVerifier) ){
				// The verifier that gets wrapped comes from the original https factory whenever
				// one exists, so on the key-store path the strict verifier set above is replaced
				// by the wrapped original one.
				if( httpsSocketFactory != null ){
					hostnameVerifier = httpsSocketFactory.getHostnameVerifier();
				}
				myFactory.setHostnameVerifier(new SafeHostnameVerifier(hostnameVerifier));					
			}
		}

		return client;
	}

	/**
	 * Raises the priority of the current thread to 9. The argument is not
	 * used.
	 * 
	 * @param userPriority
	 *            Ignored.
	 */
	public static void boostThreadPriority(int userPriority) {
		Thread currThread = Thread.currentThread();
		long id = currThread.getId();
		int priority = currThread.getPriority();
		// 9 is one below Thread.MAX_PRIORITY, which is 10.
		int newPriority = 9;
		currThread.setPriority(newPriority);
		id = currThread.getId();
		priority = currThread.getPriority();
	}

	public static void init(Context appContext) {
		AndroidUtils.appContext = appContext;
		// The first call creates and caches the preferences, now that appContext is set.
		getPreferences();

		// Remember the first launch date
		SharedPreferences prefs = getPreferences();
		String installDate = prefs.getString("install_date", null);
		firstInstall = false;

		// Only on the first launch with empty preferences. The date is written as year-month-day
		// hour:minute:second in the default time zone.
		if (installDate == null) {
			Calendar cal = Calendar.getInstance();
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			installDate = format.format(cal.getTime());
			SharedPreferences.Editor editor = prefs.edit();

			editor.putString("install_date", installDate);
			EditorCompat.apply(editor);
			firstInstall = true;
		}
	}

	/**
	 * Saving goes through EditorCompat.apply rather than a direct commit.
	 */
	public static void commitEditor(SharedPreferences.Editor editor) {
		EditorCompat.apply(editor);
	}

	public static void runOnMainThread(Runnable runme) {
		MainActivity mainCt = null;

		if (activityContext instanceof MainActivity) {
			mainCt = (MainActivity) activityContext;
		}

		// Without a MainActivity, the runnable runs immediately on the calling thread.
		if (mainCt != null) {
			mainCt.QueueNativeRunnable(runme);
		} else {
			runme.run();
		}
	}

	public static boolean loadKeyStore(int resId, String password) {
		boolean success = true;

		// Once a store is loaded, later calls return true without loading again. A failure,
		// including a null password, leaves keyStore null and returns false, so a later call can
		// try again. A null appContext throws instead.
		if( keyStore == null ){
			if( appContext != null ){
				try{
					KeyStore store = KeyStore.getInstance("BKS");
					InputStream in = appContext.getResources().openRawResource(resId);

					try{
						store.load(in, password.toCharArray());
					} finally {
						// The stream is closed even when loading fails.
						in.close();
					}

					keyStore = store;
				} catch(Exception e){
					success = false;
				}
			} else {
				throw new RuntimeException();
			}
		}

		return success;
	}

	public static String getPackageName() {
		return appContext.getPackageName();
	}
	
	public static void setActivityContext(Context activityContext) {
		AndroidUtils.activityContext = activityContext;
	}

	private static boolean isConnectedVia(int networkType) {
		if (appContext != null) {
			ConnectivityManager connect = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo infos = connect.getActiveNetworkInfo();

			if (infos != null && infos.isConnected()) {
				return infos.getType() == networkType;
			}
		}

		return false;
	}
	
	public static SharedPreferences getPreferences() {
		// Cached after the first call that has a context; returns null before init.
		if( preferences == null ){
			if( appContext != null ){
				preferences = appContext.getSharedPreferences("2xl_prefs", Context.MODE_PRIVATE);
			}
		}

		return preferences;
	}

	private static PackageInfo getPackageInfo(){
		PackageInfo info = null;

		// Any failure, including a null appContext, gives null, so the version getters fall back
		// to 0 and an empty string.
		try{
			Context ct = appContext;
			PackageManager pm = ct.getPackageManager();
			String pkgName = ct.getPackageName();

			info = pm.getPackageInfo(pkgName, 0);
		} catch(Exception e){}

		return info;
	}
	
	private static String buildUserAgent(){
		SharedPreferences prefs = AndroidUtils.getPreferences();
		String agent = prefs.getString("user_agent", null);

		// The agent is computed once and stored in preferences, so later changes to the device or
		// locale are not reflected.
		if( agent == null ){
			StringBuilder builder = new StringBuilder();
			Context ct = appContext;

			if( ct != null ){
				try{
					PackageManager pm = ct.getPackageManager();
					String pkgName = ct.getPackageName();
					PackageInfo info = pm.getPackageInfo(pkgName, 0);

					// These parts are appended only after getPackageInfo succeeds, so either the
					// whole package prefix is written or the fallback below is used.
					builder.append(pkgName).append('/');
					builder.append(info.versionName).append(' ');
					builder.append('(');
				} catch(Exception e){}
			}

			if( builder.length() == 0 ){
				builder.append("com.ixbevex.unknown/?? ");
				builder.append('(');
			}

			// The result has the shape: package/versionName (manufacturer model; brand;
			// product/board/abi; display buildTime; Android release; language-country).
			builder.append(UserAgentSanitizer.sanitize(Build.MANUFACTURER));
			builder.append(' ').append(Build.MODEL).append(';').append(' ');
			builder.append(UserAgentSanitizer.sanitize(Build.BRAND)).append(';').append(' ');

			builder.append(Build.PRODUCT).append('/');
			builder.append(Build.BOARD).append('/');
			builder.append(Build.CPU_ABI).append(';').append(' ');
			builder.append(Build.DISPLAY).append(' ').append(Build.TIME).append(';').append(' ');

			builder.append("Android ").append(Build.VERSION.RELEASE).append(';').append(' ');

			Locale ln = Locale.getDefault();

			// When the locale has no country, the string ends in "-)".
			builder.append(ln.getLanguage().toLowerCase(Locale.US)).append('-');
			builder.append(ln.getCountry().toLowerCase(Locale.US));
			builder.append(')');
			
			agent = builder.toString();

			SharedPreferences.Editor editor = prefs.edit();

			editor.putString("user_agent", agent);
			EditorCompat.apply(editor);
		}

		return agent;
	}
	
}
