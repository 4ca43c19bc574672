/*
 * Exposes a single native init entry point that takes an arbitrary object and returns an int
 * status.
 */
package sdk.stari.net;

public class JNICares {
    public static native int init(Object object);
}
