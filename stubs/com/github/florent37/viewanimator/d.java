// Stand-in for ViewAnimator under its renamed name (com.github.florent37.viewanimator.d for
// ViewAnimator): d.f(views) is ViewAnimator.animate(views).
package com.github.florent37.viewanimator;

public class d extends ViewAnimator {
    private d() {
        super(null);
    }
}
