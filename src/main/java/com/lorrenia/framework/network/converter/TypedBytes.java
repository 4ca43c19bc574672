/*
 * Raw bytes together with the media type they are sent with.
 */
package com.lorrenia.framework.network.converter;

import okhttp3.MediaType;

public class TypedBytes {

    public MediaType mediaType;
    public byte[] content;
}
