/*
 * Wraps a single string token as a protobuf-lite message in field 1. A caller sets it through
 * newBuilder and setToken, serialises it with writeTo, and reads one back with parseFrom, which
 * runs the MERGE_FROM_STREAM loop in dynamicMethod. An empty token is treated as unset and
 * produces no bytes.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TokenRequest extends GeneratedMessageLite<TokenRequest,TokenRequest.TokenRequestBuilder> implements TokenRequestOrBuilder {

    /**
     * The token starts as an empty string, so the isEmpty checks never meet null.
     */
    private TokenRequest() {
        token_ = "";
    }

    private String token_;

    public String getToken() {
        return token_;
    }

    /**
     * Called only from the builder; null is refused, while an empty string is allowed and
     * serialises to nothing.
     */
    private void setToken(String value) {
        if(value == null) {
            throw new NullPointerException();
        }

        token_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {

        // Skipped when empty, so a message with an empty token serialises to zero bytes.
        if(!token_.isEmpty()){
            output.writeString(1, getToken());
        }

    }

    @Override
    public int getSerializedSize() {

        // cached size, -1 while not yet computed
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        int dataSize = 0;

        if(!token_.isEmpty()){
            // A token of "abc" costs 5 bytes: tag byte 10, length byte 3, then three UTF-8 bytes.
            dataSize += CodedOutputStream.computeStringSize(1, getToken());
        }

        this.memoizedSerializedSize = dataSize;
        return dataSize;
    }

    /**
     * Bad input throws InvalidProtocolBufferException; empty input yields a message with an empty
     * token.
     */
    public static TokenRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(defaultInstance, data);
    }

    /**
     * The builder starts from the default instance, so its token is empty until setToken is
     * called.
     */
    public static TokenRequestBuilder newBuilder() {
        return defaultInstance.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
            {
                return new TokenRequest();
            }
            // Returns the default instance without looking at the token, so every TokenRequest
            // gives the same answer here.
            case IS_INITIALIZED:{
                return defaultInstance;
            }
            case MAKE_IMMUTABLE:{

                return null;
            }
            case NEW_BUILDER:{

                return new TokenRequestBuilder();
            }
            case VISIT:{
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                TokenRequest other =     (TokenRequest) arg1;

                // Presence is the token being non-empty; a merge visitor keeps this token when the
                // other one is empty.
                token_ =              visitor.visitString(!token_.isEmpty(), token_, !other.token_.isEmpty(), other.token_);

                return this;
            }
            case MERGE_FROM_STREAM:
            {
                CodedInputStream input =  (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            default:{
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            // 10 is field 1, length-delimited (1 × 8 + 2); a later occurrence
                            // replaces an earlier token, and invalid UTF-8 throws.
                            case 10: {
                                String value = input.readStringRequireUtf8();

                                token_ = value;
                                break;
                            }

                        }


                    }
                } catch (InvalidProtocolBufferException e) {
                    // Wrapped since dynamicMethod declares no checked exceptions; the partly read
                    // message travels with the exception.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                }  catch (IOException e) {
                    // I/O errors become InvalidProtocolBufferException first, matching the other
                    // catch path.
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // After parsing, the merge case falls through to here and returns the default
            // instance.
            case GET_DEFAULT_INSTANCE:
            {
                return defaultInstance;
            }
            case GET_PARSER:
            {
                // Lazy double-checked creation; volatile makes the unlocked read see a complete
                // parser, and the inner check prevents a second one.
                if (parser == null) {
                    synchronized (TokenRequest.class){

                        if(parser == null){
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<TokenRequest>(
                                    defaultInstance);

                        }

                    }
                }

                return parser;
            }
        }
        // Any other MethodToInvoke value is unsupported.
        throw new UnsupportedOperationException();
    }

    private static volatile Parser<TokenRequest> parser;
    private static final TokenRequest defaultInstance;

    static {
        // Built once at class load, made immutable, and used as the starting point for parseFrom
        // and newBuilder.
        defaultInstance =
        new TokenRequest();
        defaultInstance.makeImmutable();

    }

    static public final class TokenRequestBuilder  extends GeneratedMessageLite.Builder<TokenRequest,TokenRequestBuilder> implements TokenRequestOrBuilder {

        private TokenRequestBuilder() {
            super(defaultInstance);

        }

        public TokenRequestBuilder setToken(String value) {
            // Copy first, so a message already built from this builder keeps its old token.
            copyOnWrite();
            ((TokenRequest)this.instance).setToken(value);
            return this;
        }

    }
}
