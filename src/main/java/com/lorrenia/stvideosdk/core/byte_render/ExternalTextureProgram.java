/*
 * Draws a FrameBuffer's texture through an external-image sampler across the full-screen quad. The
 * vertex shader multiplies positions by uMVPMatrix, which stays at identity, and texture
 * coordinates by uSTMatrix, which draw refreshes from the FrameBuffer each call. The GlProgram
 * hooks onCreate and onDraw look up and upload these two matrices.
 */
package com.lorrenia.stvideosdk.core.byte_render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class ExternalTextureProgram extends GlProgram {
    private static final FloatBuffer fullVertices = TextureUploader.createFloatBuffer(EglConstants.FULL_RECTANGLE_VERTICES);
    private float[] mvpMatrix = new float[16];
    private int mvpMatrixLoc;
    private float[] stMatrix = new float[16];
    private int stMatrixLoc;
    /**
     * Starts from the flipped coordinate set, unlike the other programs here, and can be replaced
     * per instance through setTextureCoords.
     */
    private FloatBuffer textureCoordBuffer = TextureUploader.createFloatBuffer(EglConstants.FULL_RECTANGLE_TEXCOORDS_FLIPPED);

    public ExternalTextureProgram() {
        super("uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n",
                "#extension GL_OES_EGL_image_external : require\nprecision highp float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n",
                36197);
        Matrix.setIdentityM(this.mvpMatrix, 0);
        Matrix.setIdentityM(this.stMatrix, 0);
    }

    /**
     * Writes the array at the buffer's position, then rewinds to 0 so GL reads from the start. An
     * array larger than the remaining space throws BufferOverflowException.
     */
    public void setTextureCoords(float[] array) {
        ((Buffer) this.textureCoordBuffer.put(array)).position(0);
    }

    public void draw(FrameBuffer frameBuffer) {
        // stMatrix has to be refreshed before super.draw, because onDraw runs inside it and
        // uploads whatever the array holds.
        frameBuffer.getMatrix(this.stMatrix);
        super.draw(frameBuffer.getTextureId(), fullVertices, this.textureCoordBuffer);
    }

    @Override // com.lorrenia.stvideosdk.core.byte_render.GlProgram
    protected boolean onCreate() {
        // Runs right after GlProgram links the program. Returning true lets the base class mark it
        // as created.
        this.mvpMatrixLoc = GLES20.glGetUniformLocation(this.mProgramHandle, "uMVPMatrix");
        this.stMatrixLoc = GLES20.glGetUniformLocation(this.mProgramHandle, "uSTMatrix");
        return true;
    }

    @Override // com.lorrenia.stvideosdk.core.byte_render.GlProgram
    protected void onDraw() {
        GLES20.glUniformMatrix4fv(this.mvpMatrixLoc, 1, false, this.mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(this.stMatrixLoc, 1, false, this.stMatrix, 0);
    }
}
