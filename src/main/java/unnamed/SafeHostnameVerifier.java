/*
 * Delegates every X509HostnameVerifier check to the verifier given at construction and adds no
 * checks of its own. Each of the four overloads passes host and its argument on unchanged and
 * returns or throws exactly what the wrapped verifier does.
 */
package unnamed;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * Checks host names through the verifier it wraps.
 */
public final class SafeHostnameVerifier implements X509HostnameVerifier {
    /**
     * Final, so the delegate cannot change after construction.
     */
    private final X509HostnameVerifier wrapped;

    /**
     * A null delegate is not rejected here; the first verify call would then throw
     * NullPointerException.
     */
    public SafeHostnameVerifier(X509HostnameVerifier wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        return wrapped.verify(host, session);
    }

    @Override
    public void verify(String host, SSLSocket socket) throws IOException {
        // A failed check surfaces as the wrapped verifier's exception; SSLException is an
        // IOException, so it fits either signature.
        wrapped.verify(host, socket);
    }

    @Override
    public void verify(String host, X509Certificate cert) throws SSLException {
        wrapped.verify(host, cert);
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        wrapped.verify(host, cns, subjectAlts);
    }
}
