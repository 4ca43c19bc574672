// Stand-in for ViewAnimator, renamed AnimationListener (com.github.florent37.viewanimator.c): the
// listeners of one step of an animation; c_2 is Stop, f is Start and Update gets each value of a
// custom animation.
package com.github.florent37.viewanimator;

import android.view.View;

public interface c {
    interface c_2 {
        void onStop();
    }

    interface f {
        void onStart();
    }

    interface Update {
        void update(View view, float value);
    }
}
