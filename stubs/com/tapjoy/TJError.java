// Stand-in for the Tapjoy SDK's error: not the real Tapjoy.
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
