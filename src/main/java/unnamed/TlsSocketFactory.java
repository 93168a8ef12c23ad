package unnamed;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

	SSLContext sslContext = SSLContext.getInstance("TLS");

	/**
	 * Sockets are always made by the given context; the field's initial context is replaced before
	 * any socket is created.
	 */
	public TlsSocketFactory(SSLContext ssl) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super((KeyStore)null);

		sslContext = ssl;
	}

	/**
	 * Both overrides go to the stored context rather than the base class's own socket creation. A
	 * layered socket's host is checked by the factory's hostname verifier, as the base class does.
	 */
	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		Socket sslSocket = sslContext.getSocketFactory().createSocket(socket,host,port,autoClose);
		getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
		return sslSocket;
	}
}
