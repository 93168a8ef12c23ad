// Stand-in for the Facebook SDK's access token source: not the real Facebook SDK.
package com.facebook;

public enum AccessTokenSource {
    WEB_VIEW
}
