package com.lorrenia.live.widget.video.filter;

/**
 * Draws an animation video whose frames hold the picture in their left half and its alpha mask,
 * as grey, in their right half: the result is the picture with that transparency.
 */
public class AnimationVideoFilter extends FilterBase {

    private static final String ANIMATION_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(sTexture, vec2(vTextureCoord.x * 0.5, vTextureCoord.y));\n"
            + "  float alpha = texture2D(sTexture, vec2(vTextureCoord.x * 0.5 + 0.5, vTextureCoord.y)).r;\n"
            + "  gl_FragColor = vec4(color.rgb * alpha, alpha);\n"
            + "}\n";

    public AnimationVideoFilter() {
        super(ANIMATION_FRAGMENT_SHADER);
    }
}
