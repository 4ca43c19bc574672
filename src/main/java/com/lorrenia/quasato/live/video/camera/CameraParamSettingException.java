/*
 * Checked exception that carries only a message string, with no cause or extra fields.
 */
package com.lorrenia.quasato.live.video.camera;

/**
 * 自定义异常类</br>
 *
 */
public class CameraParamSettingException extends Exception {

    private static final long serialVersionUID = 1204332793566791080L;

    public CameraParamSettingException(String message) {
        super(message);
    }
}
