/*
 * Declares the abstract contract a concrete subclass must supply: dispatching a SessionHandler,
 * receiving messages and events as string pairs, requesting permissions, connecting, and reporting
 * request completion through NativeDelegate callbacks, plus a boolean hook for activity results.
 */
package unnamed;

import android.content.Intent;

import com.ixbevex.tech.NativeDelegate;

public abstract class BridgeApi {
    public abstract void dispatch(final SessionHandler handler);

    public abstract void onRequestComplete(final NativeDelegate resultCallback,
            final NativeDelegate cancelCallback, final NativeDelegate errorCallback,
            final NativeDelegate completeCallback);

    public abstract void onMessage(final String name, final String data);

    public abstract void onConnect(final NativeDelegate handler,
            final NativeDelegate errorHandler);

    public abstract void onRequestPermissions(final String[] permissions,
            final NativeDelegate onComplete, final NativeDelegate onError);

    /**
     * The boolean result lets a caller tell whether the subclass consumed this activity result.
     */
    public abstract boolean handleActivityResult(final int requestCode,
            final int resultCode, final Intent contents);

    public abstract void onEvent(final String eventCode, final String eventData);
}
