// Stand-in for RxPermissions' Permission under its renamed name com.for_.do_.f (not served):
// c = granted, d = shouldShowRequestPermissionRationale.
package com.for_.do_;

public class f {
    public final String name;
    public final boolean c;
    public final boolean d;

    public f(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.c = granted;
        this.d = shouldShowRationale;
    }
}
