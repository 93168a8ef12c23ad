/*
 * Receives one licensing check result for one LicenseRequest and hands it back to the owning
 * LicenseService. A timeout scheduled at construction fails the request if no result arrives. The
 * result is reposted to the shared main-looper handler, matched to a still-active request by
 * nonce, and delivered as an Intent to the owner's onStartCommand.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * License request callback.
 */
final class LicenseCallback extends LicenseResultStub {
    final LicenseService owner;
    final LicenseRequest request;
    final Runnable timeoutTask;

    /**
     * Requires LicenseService.handler to be set already; after 10000 ms the timeout calls
     * failRequest, which reports 0x4001 and removes the request.
     */
    LicenseCallback(final LicenseService owner, final LicenseRequest request) {
        this.owner   = owner;
        this.request = request;
        this.timeoutTask = new Runnable() {
            @Override
            public final void run() {
                owner.failRequest(request);
            }
        };

        LicenseService.handler.postDelayed(timeoutTask, 10000); //10 sec
    }

    @Override
    public final void onResult(final int responseCode, final String signedData,
            final String signature) {
        // The result may arrive on another thread, so the work below is reposted to the handler.
        final long nonce = request.nonce;
        LicenseService.handler.post(new Runnable() {
            public final void run() {
                final int code = responseCode;
                final long n = request.nonce;
                // Null means the request already finished, for example after the timeout fired, so
                // the late result is dropped.
                LicenseRequest pending = owner.findRequest(request.nonce);
                if (pending == null) {
                    final long nonce = request.nonce;
                } else {
                    // Cancelling the timeout keeps failRequest from running after a successful
                    // result.
                    LicenseService.handler.removeCallbacks(timeoutTask);
                    final Context baseContext = owner.getBaseContext();
                    final Intent cmd = new Intent("je1MzzhmPquZOyMOE5XM");
                    cmd.setClass(baseContext, LicenseService.class);
                    cmd.putExtra("wKtowKN3jgWGJj6SwqEh", code);
                    cmd.putExtra("COG6Kbyf30QhYBKWJuwn", signedData);
                    cmd.putExtra("Q5gcL9rypVe90IDhblQ5", signature);
                    cmd.putExtra("FSVfbDQpbBrZAzXyxxd6", request.nonce);
                    // onCreate must run before onStartCommand so the service's worker is ready to
                    // receive the Intent.
                    if (!owner.started) {
                        owner.started = true;
                        owner.onCreate();
                    }
                    owner.onStartCommand(cmd, 0, LicenseService.requestCounter++);
                }
            }
        });
    }
}
