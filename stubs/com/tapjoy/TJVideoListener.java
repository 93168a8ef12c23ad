// Stand-in for the Tapjoy SDK's video listener: not the real Tapjoy.
package com.tapjoy;

public interface TJVideoListener {
    void onVideoStart();

    void onVideoError(int statusCode);

    void onVideoComplete();
}
