// Stand-in for the Facebook SDK's session state: not the real Facebook SDK.
package com.facebook;

public enum SessionState {
    OPENED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
