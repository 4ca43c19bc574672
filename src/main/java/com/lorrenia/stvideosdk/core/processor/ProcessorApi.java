/*
 * Contract shared by native filter processors: set up filters and a texture callback, toggle or
 * configure filters by type, run a texture through the chain to get an output texture id, and
 * release native resources.
 */
package com.lorrenia.stvideosdk.core.processor;

import com.lorrenia.stvideosdk.core.jni.ITextureCallback;

public interface ProcessorApi {

    /**
     * 初始化滤镜
     */
    void initFilters();

    /**
     * 设置纹理回调接口
     */
    void setTextureCallback(ITextureCallback callback);

    /**
     * 设置滤镜是否可用
     */
    boolean setFilterEnable(int type, boolean enable);

    /**
     * 更新滤镜属性
     */
    boolean setFilterArgs(int type, int resId, String resPath);

    /**
     * 让纹理经过滤镜链处理
     * @return 处理后的纹理Id
     */
    int passFilterChain(int textureId, int outFormat, int outWidth, int outHeight);

    /**
     * 释放 native 资源
     */
    void release();
}
