/*
 * Holds a set of bitmap frames with one shared width and height.
 */
package unnamed;

import android.graphics.Bitmap;

public final class AnimationFrames {
    private AnimationFrames(){}
    public AnimationFrames(byte unused){ this(); }
    public Bitmap[] frames;
    public int width, height;
}
