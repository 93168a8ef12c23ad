/*
 * Holds the state of one license check: a random nonce that keys it among active requests, and the
 * session timestamp it was created with. Results are forwarded on the main thread to one static
 * delegate that all requests share.
 */
package unnamed;

import com.ixbevex.tech.AndroidUtils;
import com.ixbevex.tech.NativeDelegate;

import java.security.SecureRandom;

/**
 * License check request state.
 */
public final class LicenseRequest {
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Static and shared by every request; while null, sendResult does nothing.
     */
    static NativeDelegate delegate;

    /**
     * A random 64-bit value used by LicenseService as the map key and by LicenseCallback to match
     * a result to its request.
     */
    final long nonce = RANDOM.nextLong();
    final long timestamp;

    public LicenseRequest(final long timestamp) {
        this.timestamp = timestamp;
    }

    static void setDelegate(final NativeDelegate delegate) {
        LicenseRequest.delegate = delegate;
    }

    /**
     * Forwards the result together with the creation timestamp, so the receiver can tell which
     * session moment the check belongs to.
     */
    public final void sendResult(final int responseCode, final String signedData,
            final String signature) {
        if (delegate != null) {
            AndroidUtils.runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    final int code = responseCode;
                    final String data = signedData;
                    final String sig = signature;
                    final long timestamp = LicenseRequest.this.timestamp;
                    delegate.onLicenseResult(code, data, sig, timestamp);
                }
            });
        }
    }
}
