/*
 * Lets a Retrofit call declare EmptyResponse as its result, so the response body is thrown away
 * rather than parsed. Only that type is handled; null is returned for every other type and for
 * request and string conversion, so later factories deal with those.
 */
package com.lorrenia.framework.network.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 专用于Retrofit解析空数据的类
 *
 */
public class EmptyResponseConverterFactory extends Converter.Factory {

    public static EmptyResponseConverterFactory create() {
        return new EmptyResponseConverterFactory();
    }

    private EmptyResponseConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Retrofit asks factories in the order they were registered, so this one must come before
        // any general parser that would try to read an empty body.
        if (EmptyResponse.class.equals(type)) {
            return new Converter<ResponseBody, EmptyResponse>() {
                @Override
                public EmptyResponse convert(ResponseBody value) throws IOException {
                    // Closing the body without reading it releases the body and its connection.
                    value.close();
                    return new EmptyResponse();
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return null;
    }
}
