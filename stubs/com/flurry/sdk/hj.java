// Stand-in for the parser of the Flurry SDK's bundled JSON library: not the real Flurry.
package com.flurry.sdk;

import java.util.Date;

public class hj {
    private final Date a;

    public hj(Date value) {
        a = value;
    }

    public Date a() {
        return a;
    }
}
