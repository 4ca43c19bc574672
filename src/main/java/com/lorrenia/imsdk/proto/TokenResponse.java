/*
 * Holds one string token in field 1 as a protobuf-lite message, with the same shape and rules as
 * TokenRequest. newBuilder and setToken fill it, writeTo and getSerializedSize share the
 * empty-token skip, and parseFrom reads bytes through the MERGE_FROM_STREAM loop in dynamicMethod.
 * An empty token writes nothing, so it reads back as unset.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TokenResponse extends GeneratedMessageLite<TokenResponse,TokenResponse.TokenResponseBuilder> implements TokenResponseOrBuilder {

    /**
     * Starts with an empty token rather than null, so isEmpty can be called on it from every path.
     */
    private TokenResponse() {
        token_ = "";
    }

    private String token_;

    public String getToken() {
        return token_;
    }

    /**
     * Reached only through TokenResponseBuilder; null throws NullPointerException, while an empty
     * string is accepted and acts as unset.
     */
    private void setToken(String value) {
        if(value == null) {
            throw new NullPointerException();
        }

        token_ = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {

        // Must use the same emptiness test as getSerializedSize, or the cached size would not
        // match the bytes written.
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
            // For a 200-byte token the cost is 1 tag byte + 2 length bytes + 200 = 203, since a
            // length of 200 needs a two-byte varint.
            dataSize += CodedOutputStream.computeStringSize(1, getToken());
        }

        this.memoizedSerializedSize = dataSize;
        return dataSize;
    }

    /**
     * Empty input gives a message with an empty token; malformed input throws
     * InvalidProtocolBufferException.
     */
    public static TokenResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return parseFrom(defaultInstance, data);
    }

    /**
     * Returns a builder copied from the empty default instance.
     */
    public static TokenResponseBuilder newBuilder() {
        return defaultInstance.toBuilder();
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
            {
                return new TokenResponse();
            }
            // Answers with the default instance regardless of the token, so every TokenResponse
            // gives the same result.
            case IS_INITIALIZED:{
                return defaultInstance;
            }
            case MAKE_IMMUTABLE:{

                return null;
            }
            case NEW_BUILDER:{

                return new TokenResponseBuilder();
            }
            case VISIT:{
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                TokenResponse other =     (TokenResponse) arg1;

                // A merge visitor takes the other token only when it is non-empty, so merging an
                // empty response changes nothing.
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
                            // 10 is field 1, length-delimited (1 × 8 + 2); the last occurrence
                            // wins, and non-UTF-8 bytes abort the parse.
                            case 10: {
                                String value = input.readStringRequireUtf8();

                                token_ = value;
                                break;
                            }

                        }


                    }
                } catch (InvalidProtocolBufferException e) {
                    // Checked parse errors are wrapped because dynamicMethod declares none, with
                    // the partial message attached.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                }  catch (IOException e) {
                    // Converting the I/O error first keeps InvalidProtocolBufferException inside
                    // the wrapper in both catch paths.
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // The merge case falls through to here once the loop ends, returning the default
            // instance.
            case GET_DEFAULT_INSTANCE:
            {
                return defaultInstance;
            }
            case GET_PARSER:
            {
                // Lazily creates one parser; the volatile field and the check repeated under the
                // lock keep it to a single instance across threads.
                if (parser == null) {
                    synchronized (TokenResponse.class){

                        if(parser == null){
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<TokenResponse>(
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

    private static volatile Parser<TokenResponse> parser;
    private static final TokenResponse defaultInstance;

    static {
        // Created at class load and made immutable; it is the template for parsing and for new
        // builders.
        defaultInstance =
        new TokenResponse();
        defaultInstance.makeImmutable();

    }

    static public final class TokenResponseBuilder  extends GeneratedMessageLite.Builder<TokenResponse,TokenResponseBuilder> implements TokenResponseOrBuilder {

        private TokenResponseBuilder() {
            super(defaultInstance);

        }

        public TokenResponseBuilder setToken(String value) {
            // copyOnWrite runs first, so earlier built messages keep their token when this builder
            // is reused.
            copyOnWrite();
            ((TokenResponse)this.instance).setToken(value);
            return this;
        }

    }
}
