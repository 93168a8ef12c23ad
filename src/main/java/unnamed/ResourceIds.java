/*
 * Exposes one integer, assigned once in a static initializer.
 */
package unnamed;

public final class ResourceIds 
{
    public ResourceIds() { }

    static {
        resourceId = 2131034112;
    }

    public static final int resourceId;
}
