// Stand-in for LeakCanary 1.x, renamed RefWatcher (com.squareup.do_.c); f is watch. LeakCanary's
// heap dump and analysis (its own process and service) are not rebuilt: a watched object is kept
// nowhere and nothing is analysed or reported.
package com.squareup.do_;

public class c {
    public void f(Object watchedReference) {
    }
}
