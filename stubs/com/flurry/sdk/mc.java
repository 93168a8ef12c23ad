// Stand-in for a deserializer base of the Flurry SDK's bundled JSON library: not the real Flurry.
package com.flurry.sdk;

import java.util.Date;

public abstract class mc {
    protected mc(Class<?> valueClass) {
    }

    public abstract Object a(hj parser, iz context);

    protected Date B(hj parser, iz context) {
        return parser.a();
    }
}
