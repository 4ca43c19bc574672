/*
 * Base class for the textured-quad programs. It compiles a vertex and fragment shader pair on
 * first use, looks up the shared aPosition, aTextureCoord and uTexture locations, and draws four
 * vertices from coordinate buffers the caller supplies. Subclasses handle their own uniforms
 * through onCreate, called right after linking, and onDraw, called right before the draw. Creation
 * happens lazily in initialize or draw, so both need the GL context current. release deletes the
 * program, and the next call builds it again.
 */
package com.lorrenia.stvideosdk.core.byte_render;

import android.opengl.GLES20;

import com.lorrenia.stvideosdk.core.image.Logger;

import java.nio.FloatBuffer;

public abstract class GlProgram {
    private int aPositionLoc;
    private int aTextureCoordLoc;
    private String fragmentShaderSource;
    protected int mProgramHandle = -1;
    private int mTextureTarget = 3553;
    private boolean mbCreated = false;
    private int uTextureLoc;
    private String vertexShaderSource;

    protected GlProgram(String vertexShaderSource, String fragmentShaderSource, int textureTarget) {
        this.mTextureTarget = textureTarget;
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
    }

    protected GlProgram() {
        // The default shaders pass positions through unchanged and sample a 2D texture through
        // uTexture.
        this("attribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n   vTextureCoord = aTextureCoord;\n   gl_Position = aPosition;\n}\n",
                "precision highp float;\nvarying vec2 vTextureCoord;\nuniform sampler2D uTexture;\nvoid main() {\n   gl_FragColor = texture2D(uTexture, vTextureCoord);\n}\n",
                3553);
    }

    public boolean initialize() {
        if (!this.mbCreated) {
            // Returns false while either compilation or onCreate fails, and every call retries.
            this.mbCreated = createProgram(this.vertexShaderSource, this.fragmentShaderSource);
        }
        return this.mbCreated;
    }

    protected void draw(int textureId, FloatBuffer vertices, FloatBuffer texCoords) {
        if (!this.mbCreated) {
            // If linking worked but onCreate returned false, mbCreated stays false and each draw
            // calls createProgram again. Since the handle is already set, that only reruns
            // onCreate.
            this.mbCreated = createProgram(this.vertexShaderSource, this.fragmentShaderSource);
        }
        // With no valid handle, the call draws nothing and reports nothing.
        if (this.mProgramHandle != -1) {
            GLES20.glUseProgram(this.mProgramHandle);
            bindInputTexture(textureId);
            GLES20.glEnableVertexAttribArray(this.aPositionLoc);
            // A stride of 8 bytes is two floats per vertex, so each buffer must hold at least
            // eight floats for the four vertices drawn below.
            GLES20.glVertexAttribPointer(this.aPositionLoc, 2, 5126, false, 8, vertices);
            GLES20.glEnableVertexAttribArray(this.aTextureCoordLoc);
            GLES20.glVertexAttribPointer(this.aTextureCoordLoc, 2, 5126, false, 8, texCoords);
            // onDraw runs while this program is in use and before the draw, which is when a
            // subclass's glUniform calls take effect for it.
            onDraw();
            GLES20.glDrawArrays(5, 0, 4);
            GLES20.glDisableVertexAttribArray(this.aPositionLoc);
            GLES20.glDisableVertexAttribArray(this.aTextureCoordLoc);
            unbindInputTexture();
        }
    }

    protected boolean onCreate() {
        return true;
    }

    protected void onDraw() {
    }

    private boolean createProgram(String vertextShader, String fragmentShader) {
        if (this.mProgramHandle == -1) {
            this.mProgramHandle = TextureUploader.createProgram(vertextShader, fragmentShader);
            Logger.debug("createProgram()--->>mProgramHandle = " + this.mProgramHandle);
            // Handles of 0 or below count as failure and are reset to -1 so later calls try again.
            if (this.mProgramHandle <= 0) {
                this.mProgramHandle = -1;
                return false;
            }
            this.aPositionLoc = GLES20.glGetAttribLocation(this.mProgramHandle, "aPosition");
            this.aTextureCoordLoc = GLES20.glGetAttribLocation(this.mProgramHandle, "aTextureCoord");
            this.uTextureLoc = GLES20.glGetUniformLocation(this.mProgramHandle, "uTexture");
        }
        return onCreate();
    }

    protected void bindInputTexture(int textureId) {
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(this.mTextureTarget, textureId);
        GLES20.glUniform1i(this.uTextureLoc, 0);
    }

    private void unbindInputTexture() {
        GLES20.glBindTexture(this.mTextureTarget, 0);
    }

    public void release() {
        try {
            Logger.debug("release()--->>mProgramHandle = " + this.mProgramHandle);
            // Any Throwable from the deletion is caught and printed, so release does not propagate
            // errors.
            if (this.mProgramHandle != -1) {
                GLES20.glDeleteProgram(this.mProgramHandle);
                this.mProgramHandle = -1;
                this.mbCreated = false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
