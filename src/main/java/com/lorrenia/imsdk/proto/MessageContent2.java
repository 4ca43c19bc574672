/*
 * Holds nested message content, a timestamp, a title and a body, and converts it to and from the
 * protobuf binary wire format via the protobuf-lite runtime. ChatMessage embeds it as field 2,
 * reading it with parser() and falling back to getDefaultInstance() when the field is absent.
 * Instances come from newBuilder, whose setters copy before writing, or from the MERGE_FROM_STREAM
 * branch of dynamicMethod. writeTo and getSerializedSize test the same conditions, leaving zero
 * and empty fields off the wire.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class MessageContent2 extends GeneratedMessageLite<MessageContent2, MessageContent2.Builder> implements MessageContentOrBuilder {
    /**
     * Shared empty instance with timestamp 0 and empty title and body; every builder starts from
     * it.
     */
    private static final MessageContent2 DEFAULT_INSTANCE = new MessageContent2();
    /**
     * Filled on first use by GET_PARSER; volatile for the double-checked locking there.
     */
    private static volatile Parser<MessageContent2> PARSER = null;
    private String body = "";
    private long timestamp;
    private String title = "";

    /**
     * Setters call copyOnWrite before changing the instance, so messages built earlier keep their
     * values.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<MessageContent2, Builder> implements MessageContentOrBuilder {
        private Builder() {
            super(MessageContent2.DEFAULT_INSTANCE);
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            ((MessageContent2) this.instance).setTimestamp(value);
            return this;
        }

        /**
         * A null title throws NullPointerException in setTitle; an empty title is accepted and
         * simply not written.
         */
        public Builder setTitle(String value) {
            copyOnWrite();
            ((MessageContent2) this.instance).setTitle(value);
            return this;
        }

        public Builder setBody(String value) {
            copyOnWrite();
            ((MessageContent2) this.instance).setBody(value);
            return this;
        }
    }

    private MessageContent2() {
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    private void setTimestamp(long value) {
        this.timestamp = value;
    }

    public String getTitle() {
        return this.title;
    }

    private void setTitle(String value) {
        if (value != null) {
            this.title = value;
            return;
        }
        throw new NullPointerException();
    }

    public String getBody() {
        return this.body;
    }

    private void setBody(String value) {
        if (value != null) {
            this.body = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Fields go out in number order 1, 2, 3; an all-default content writes zero bytes, which is
     * why ChatMessage can still emit it as a zero-length field.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        long j = this.timestamp;
        if (j != 0) {
            output.writeInt64(1, j);
        }
        if (!this.title.isEmpty()) {
            output.writeString(2, getTitle());
        }
        if (!this.body.isEmpty()) {
            output.writeString(3, getBody());
        }
    }

    @Override
    public int getSerializedSize() {
        // Returns the cached size once computed; -1 means not yet computed.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size = 0;
        long j = this.timestamp;
        if (j != 0) {
            size = 0 + CodedOutputStream.computeInt64Size(1, j);
        }
        if (!this.title.isEmpty()) {
            // Example: title "Hi" costs 1 tag byte + 1 length byte + 2 bytes = 4; a body of 200
            // ASCII characters costs 1 + 2 + 200 = 203, since a length of 128 or more needs a
            // two-byte varint.
            size += CodedOutputStream.computeStringSize(2, getTitle());
        }
        if (!this.body.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, getBody());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Starts from the empty default instance.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Runtime dispatch for generic operations; no field here is a nested message, so both merge
     * paths only replace scalar and string values.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new MessageContent2();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                MessageContent2 other = (MessageContent2) arg1;
                this.timestamp = visitor.visitLong(this.timestamp != 0, this.timestamp, other.timestamp != 0, other.timestamp);
                // Empty strings on either side count as unset for the visitor.
                this.title = visitor.visitString(!this.title.isEmpty(), this.title, !other.title.isEmpty(), other.title);
                this.body = visitor.visitString(!this.body.isEmpty(), this.body, !other.body.isEmpty(), other.body);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tagged fields until tag 0 or an unskippable field
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // 8 = field 1 varint; 18 = field 2 and 26 = field 3, both
                            // length-delimited strings.
                            if (tag == 8) {
                                this.timestamp = input.readInt64();
                            } else if (tag == 18) {
                                // A later title in the same stream overwrites an earlier one;
                                // invalid UTF-8 throws InvalidProtocolBufferException.
                                this.title = input.readStringRequireUtf8();
                            } else if (tag != 26) {
                                // Unrecognized tags are skipped; only an end-group tag makes
                                // skipField return false and end the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                this.body = input.readStringRequireUtf8();
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped unchecked because dynamicMethod declares no checked exceptions;
                        // the partial message rides along.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking so at most one parser is created and published.
                if (PARSER == null) {
                    synchronized (MessageContent2.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    /**
     * ChatMessage.getContent returns this when its content is absent; the instance is shared and
     * frozen.
     */
    public static MessageContent2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * ChatMessage passes this to readMessage for field 2; getParserForType reaches the GET_PARSER
     * branch.
     */
    public static Parser<MessageContent2> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    static {
        // Freezes the shared default before builders copy from it.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
