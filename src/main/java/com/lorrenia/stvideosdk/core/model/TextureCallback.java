/*
 * Callback that receives a texture id together with its width and height.
 */
package com.lorrenia.stvideosdk.core.model;

public interface TextureCallback {

    void onTextureReady(int textureId, int width, int height);

}
