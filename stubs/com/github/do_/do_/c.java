// Stand-in for BlockCanary, renamed BlockCanaryContext (com.github.do_.do_.c): the monitor's
// settings, which an app extends; a main-thread message that runs longer than the threshold counts
// as a block.
package com.github.do_.do_;

public class c {
    public int provideBlockThreshold() {
        return 1000;
    }
}
