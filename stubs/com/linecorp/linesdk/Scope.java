// Stand-in for the LINE SDK (com.linecorp.linesdk.Scope): a permission asked for at login; f is
// the renamed name of PROFILE.
package com.linecorp.linesdk;

public class Scope {
    public static final Scope f = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }
}
