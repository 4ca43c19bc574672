package com.lorrenia.quasato.detail.exhibit;

/**
 * Holds the model of an image exhibit, registered with the lego factory.
 */
public class ImageExhibitBinder {

    public static class ImageModel {
    }
}
