/*
 * Builds a DefaultHttpClient that reuses the given client's connection manager and parameters,
 * with a TLS socket factory registered for https on port 443 and browser-compatible hostname
 * checks. A setup failure returns null instead of throwing.
 */
package com.ixbevex.tech;

import javax.net.ssl.SSLContext;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

import unnamed.TlsSocketFactory;

public class PatchSSLClient
{  
    public static HttpClient sslClient(HttpClient client)
    {
        DefaultHttpClient sslClient = null;
        
        // SSL certificate validation uses the platform's default trust store
        try 
        {
	        SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, null);
			SSLSocketFactory sf = new TlsSocketFactory(sslContext);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			
            ClientConnectionManager mgr = client.getConnectionManager();
            // The registry belongs to the shared manager, so this also changes the passed client.
            mgr.getSchemeRegistry().register(new Scheme("https", sf, 443));
            sslClient = new DefaultHttpClient(mgr, client.getParams());
        } 
        catch (Exception ex) 
        {
            return null;
        }

        return sslClient;
    }
}
