// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): the older name of the player view.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;

public class SVGAPlayer extends SVGAImageView {
    public SVGAPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
