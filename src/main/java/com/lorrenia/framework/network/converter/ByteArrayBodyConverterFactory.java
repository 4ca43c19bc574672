/*
 * Lets Retrofit send a TypedBytes argument as a raw request body. Every other type, and every
 * string or response conversion, gets null, so Retrofit moves on to the next registered factory.
 */
package com.lorrenia.framework.network.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ByteArrayBodyConverterFactory extends Converter.Factory {

    public static final ByteArrayBodyConverterFactory create() {
        return new ByteArrayBodyConverterFactory();
    }

    /**
     * The constructor is private, so instances come only from create().
     */
    private ByteArrayBodyConverterFactory() {
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        Converter<?, RequestBody> converter = null;
        // Only the exact TypedBytes class matches; a subclass or a generic type is declined.
        if (TypedBytes.class.equals(type)) {
            converter = new Converter<TypedBytes, RequestBody>() {
                @Override
                public RequestBody convert(TypedBytes value) throws IOException {

                    // The body uses the object's own media type as its content type and sends its
                    // bytes unchanged.
                    return RequestBody.create(value.mediaType, value.content);
                }
            };
        }
        return converter;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return null;
    }
}
