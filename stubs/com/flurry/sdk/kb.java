// Stand-in for an annotation of the Flurry SDK's bundled JSON library: not the real Flurry.
package com.flurry.sdk;

public @interface kb {
}
