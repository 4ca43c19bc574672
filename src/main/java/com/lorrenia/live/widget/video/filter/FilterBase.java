package com.lorrenia.live.widget.video.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.lorrenia.stvideosdk.core.byte_render.TextureUploader;

import java.nio.FloatBuffer;

/**
 * A GL program that draws the player's external (OES) video frame over the whole surface.
 * Subclasses give their own fragment shader and bind their extra textures in bindTextures().
 */
public class FilterBase {

    protected static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
            + "}\n";

    protected static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    /** x, y, u, v of the four corners, drawn as a triangle strip. */
    private static final float[] VERTICES = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    private final String fragmentShader;
    private final FloatBuffer vertices = TextureUploader.createFloatBuffer(VERTICES);
    private int program;

    public FilterBase() {
        this(FRAGMENT_SHADER);
    }

    public FilterBase(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    /** Builds the program; runs on the GL thread once its surface exists. */
    public void onInit() {
        program = TextureUploader.createProgram(VERTEX_SHADER, fragmentShader);
    }

    public int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /** Binds the filter's own textures before each draw; the video frame is on unit 0. */
    public void bindTextures() {
    }

    public void draw(int textureId, float[] stMatrix) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(getUniformLocation("sTexture"), 0);
        GLES20.glUniformMatrix4fv(getUniformLocation("uSTMatrix"), 1, false, stMatrix, 0);
        bindTextures();
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int coord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        vertices.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(position);
        vertices.position(2);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, vertices);
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
