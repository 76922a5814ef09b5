package io.michaelrocks.paranoid;

/**
 * Stand-in for the class the paranoid build plugin generates. It holds and decodes no string:
 * getString(n) returns the value handed in at run time as system property "paranoid.n", else "".
 */
public class Deobfuscator {
    public static String getString(long id) {
        return System.getProperty("paranoid." + id, "");
    }
}
