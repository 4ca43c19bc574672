// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): what a playing SVGAImageView reports. The player calls the plain names;
// their defaults hand on to the renamed ones (f() = onPause, c() = onFinished, d() = onRepeat,
// f(frame, percentage) = onStep), so a listener may implement either.
package com.opensource.svgaplayer;

public interface SVGACallback {
    default void onPause() {
        f();
    }

    default void onFinished() {
        c();
    }

    default void onRepeat() {
        d();
    }

    default void onStep(int frame, double percentage) {
        f(frame, percentage);
    }

    default void f() {
    }

    default void c() {
    }

    default void d() {
    }

    default void f(int frame, double percentage) {
    }
}
