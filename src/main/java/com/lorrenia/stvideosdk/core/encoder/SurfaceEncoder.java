/*
 * Contract for an encoder fed through an input Surface built from an EncoderConfig. It can be
 * started, stopped and enabled or disabled, and configuring it or creating its surface may throw
 * STVideoException.
 */
package com.lorrenia.stvideosdk.core.encoder;

import android.view.Surface;

import com.lorrenia.stvideosdk.core.exception.STVideoException;

public interface SurfaceEncoder {

    void start();

    void stop();

    Surface createInputSurface(EncoderConfig config) throws STVideoException;

    Surface getInputSurface();

    void configure(EncoderConfig config) throws STVideoException;

    void setEnabled(boolean enabled);
}
