package com.lorrenia.imsdk.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Protobuf-lite server acknowledgement: ack 1 holds the accepted media URL, if any.
 */
public final class AckContent extends GeneratedMessageLite<AckContent, AckContent.Builder> implements MessageLiteOrBuilder {
    private static final AckContent DEFAULT_INSTANCE = new AckContent();
    private static volatile Parser<AckContent> PARSER;
    private String ack = "";

    public static final class Builder extends GeneratedMessageLite.Builder<AckContent, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }

        public Builder setAck(String value) {
            copyOnWrite();
            instance.setAck(value);
            return this;
        }
    }

    private AckContent() {
    }

    public String getAck() {
        return ack;
    }

    private void setAck(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ack = value;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!ack.isEmpty()) {
            output.writeString(1, ack);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!ack.isEmpty()) {
            size += CodedOutputStream.computeStringSize(1, ack);
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static AckContent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static AckContent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AckContent> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new AckContent();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                AckContent other = (AckContent) arg1;
                ack = visitor.visitString(!ack.isEmpty(), ack, !other.ack.isEmpty(), other.ack);
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                boolean done = false;
                try {
                    while (!done) {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            ack = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            }
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (AckContent.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }
}
