// Stand-in for the Tapjoy SDK's action request: not the real Tapjoy.
package com.tapjoy;

public interface TJActionRequest {
}
