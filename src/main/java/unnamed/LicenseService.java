/*
 * Runs licensing checks against the bound licensing service. bindLicenseService creates a request
 * stamped with SessionClock.now() and either queues it until binding completes or queues and
 * drains it at once. drainQueue sends each request with its own LicenseCallback and records it by
 * nonce. Results return as Intents to onHandleIntent, and finishRequest writes the timestamp back
 * to SessionClock, unbinding and destroying once no request is active. Binding, queues and handler
 * are static and shared by every instance.
 */
package unnamed;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixbevex.tech.AndroidUtils;

import java.util.HashMap;
import java.util.LinkedList;

public class LicenseService extends IntentService implements android.content.ServiceConnection {

    /**
     * Null means not bound; drainQueue must only run while it is set.
     */
    static LicensingService licensingService;
    /**
     * Created once, by the first instance built with a context.
     */
    static Handler handler;
    static LinkedList<LicenseRequest> pendingRequests;
    private static HashMap<Long, LicenseRequest> activeRequests;
    static int requestCounter = 0;
    /**
     * True once onCreate has run; the no-argument constructor sets it because that path does not
     * go through LicenseCallback.
     */
    Boolean started = false;
    public LicenseService(final Context parentContext) {
        super(null);
        if (parentContext != null) {
            if (handler == null) {
                handler = new Handler(parentContext.getMainLooper());
            }
            attachBaseContext(parentContext);
        }
        if (pendingRequests == null) {
            pendingRequests = new LinkedList<LicenseRequest>();
        }
        if (activeRequests == null) {
            activeRequests = new HashMap<Long, LicenseRequest>();
        }
    }
    public LicenseService() {
        this(null);
        started = true;
    }

    synchronized LicenseRequest findRequest(final long nonce) {
        return activeRequests.get(nonce);
    }

    /**
     * Unbinding happens only when the last active request is removed, so concurrent checks share
     * one binding.
     */
    private synchronized void finishRequest(final LicenseRequest request) {
        SessionClock.setNow(request.timestamp);
        activeRequests.remove(request.nonce);
        if (activeRequests.isEmpty()) {
            if (licensingService != null) {
                try {
                    unbindService(this);
                } catch (IllegalArgumentException e) {

                } finally {
                    // Cleared even if unbindService throws, so the next check binds again.
                    licensingService = null;
                }
            }
            if (started) {
                started = false;
                onDestroy();
            }
        }
    }

    /**
     * Reports 0x4001 with no signed data or signature, then cleans up like a normal result.
     */
    final void failRequest(final LicenseRequest request) {
        final long nonce = request.nonce;
        request.sendResult(0x4001, null, null);
        finishRequest(request);
    }

    /**
     * Each request is put into activeRequests only after checkLicense succeeds; on RemoteException
     * it is failed instead.
     */
    final void drainQueue() {
        LicenseRequest request;
        while ((request = pendingRequests.poll()) != null) {
            try {
                final String packageName = AndroidUtils.getPackageName();
                final long currentTime = request.timestamp;
                final long nonce = request.nonce;
                final LicenseCallback callback = new LicenseCallback(this, request);
                licensingService.checkLicense(request.timestamp, packageName, callback);
                activeRequests.put(request.nonce, request);
            } catch (final RemoteException e) {
                failRequest(request);
            }
        }
    }

    /**
     * Posting to the handler keeps queue and binding changes on the main looper, the thread the
     * callbacks also use.
     */
    final void bindLicenseService() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                final LicenseRequest request = new LicenseRequest(SessionClock.now());
                if (licensingService == null) {
                    try {

                        // A successful bind only starts the connection, so the request waits in
                        // the queue until onServiceConnected drains it.
                        if (LicenseService.this.bindService(new Intent("com.android.vending.licensing.ILicensingService")
                                , LicenseService.this, BIND_AUTO_CREATE)) {
                            pendingRequests.add(request);
                        } else {
                            failRequest(request);
                        }
                    } catch (SecurityException ignored) {

                    }

                } else {
                    pendingRequests.add(request);
                    drainQueue();
                }
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only the action built by LicenseCallback is handled; a nonce absent from the Intent
        // reads as 0, and an unknown nonce is ignored.
        if ("je1MzzhmPquZOyMOE5XM".equals(intent.getAction())) {
            final LicenseRequest request = findRequest(intent.getLongExtra(
                    "FSVfbDQpbBrZAzXyxxd6", 0));
            if (request != null) {
                request.sendResult(intent.getIntExtra("wKtowKN3jgWGJj6SwqEh", -1), intent
                        .getStringExtra("COG6Kbyf30QhYBKWJuwn"), intent
                        .getStringExtra("Q5gcL9rypVe90IDhblQ5"));
                finishRequest(request);
            }
        }

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Requests queued while the bind was pending are sent now.
        licensingService = LicensingStub.asInterface(service);
        drainQueue();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        licensingService = null;
    }
}
