// Stand-in for the stari SDK's native library loader: loads the named library when the machine
// has it (e.g. "libzegoliveroom.so"), else goes on without it.
package sdk.stari;

public class Stari
{
    public static void f(String libraryFile)
    {
        try {
            System.loadLibrary(libraryFile.replaceFirst("^lib", "").replaceFirst("\\.so$", ""));
        } catch (UnsatisfiedLinkError e) {
            // no native library here
        }
    }
}
