/*
 * Holds a chat message of three fields, a timestamp, a nested MessageContent2 and a sender string,
 * and converts it to and from the protobuf binary wire format through the protobuf-lite runtime.
 * Callers build instances with newBuilder, whose setters copy the builder's instance before
 * changing it, and read them with parseFrom, which feeds bytes to the MERGE_FROM_STREAM branch of
 * dynamicMethod. writeTo and getSerializedSize test the same conditions field by field, because
 * the runtime sizes its output from the computed size. Zero and empty values are left off the
 * wire, and content counts as present only when it is non-null.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class ChatMessage extends GeneratedMessageLite<ChatMessage, ChatMessage.Builder> implements ChatMessageOrBuilder {
    /**
     * Shared empty message: every builder starts from it, parseFrom parses with it as the
     * prototype, and dynamicMethod returns it for GET_DEFAULT_INSTANCE.
     */
    private static final ChatMessage DEFAULT_INSTANCE = new ChatMessage();
    /**
     * Created on the first GET_PARSER request; volatile so the double-checked locking there hands
     * other threads a fully built parser.
     */
    private static volatile Parser<ChatMessage> PARSER = null;
    /**
     * Null means the field is absent; getContent then hands out the default MessageContent2
     * instead of null.
     */
    private MessageContent2 content;
    private String sender = "";
    private long timestamp;

    /**
     * Each setter calls copyOnWrite first, so a message already built from this builder is not
     * changed by later calls.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ChatMessage, Builder> implements ChatMessageOrBuilder {
        private Builder() {
            super(ChatMessage.DEFAULT_INSTANCE);
        }

        public Builder setTimestamp(long value) {
            copyOnWrite();
            ((ChatMessage) this.instance).setTimestamp(value);
            return this;
        }

        public Builder setContent(MessageContent2 value) {
            copyOnWrite();
            ((ChatMessage) this.instance).setContent(value);
            return this;
        }

        /**
         * A null sender reaches ChatMessage.setSender and throws NullPointerException.
         */
        public Builder setSender(String value) {
            copyOnWrite();
            ((ChatMessage) this.instance).setSender(value);
            return this;
        }
    }

    private ChatMessage() {
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    private void setTimestamp(long value) {
        this.timestamp = value;
    }

    /**
     * Never returns null: an absent content yields the shared default, whose title and body are
     * empty and timestamp is zero.
     */
    public MessageContent2 getContent() {
        MessageContent2 messageContent2 = this.content;
        return messageContent2 == null ? MessageContent2.getDefaultInstance() : messageContent2;
    }

    /**
     * Rejects null, so once set through the builder the field stays present even when the given
     * content is empty; it is then written as tag 18 with length 0, two bytes.
     */
    private void setContent(MessageContent2 value) {
        if (value != null) {
            this.content = value;
            return;
        }
        throw new NullPointerException();
    }

    public String getSender() {
        return this.sender;
    }

    private void setSender(String value) {
        if (value != null) {
            this.sender = value;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Zero timestamp and empty sender are skipped, so they read back as the same defaults and
     * cannot be told apart from unset fields.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        long j = this.timestamp;
        if (j != 0) {
            output.writeInt64(1, j);
        }
        // Tests the raw field rather than getContent, so an absent content writes nothing while an
        // empty but set one still writes its tag and zero length.
        if (this.content != null) {
            output.writeMessage(2, getContent());
        }
        if (!this.sender.isEmpty()) {
            output.writeString(3, getSender());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; later calls return the cached value, so the fields
        // must not change after the first call.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int size = 0;
        long j = this.timestamp;
        if (j != 0) {
            // Example: timestamp 1 costs 1 tag byte + 1 varint byte = 2; a sender "ab" adds 1 + 1
            // + 2 = 4, total 6. A negative timestamp costs ten varint bytes as int64.
            size = 0 + CodedOutputStream.computeInt64Size(1, j);
        }
        if (this.content != null) {
            // Counts the tag, the length prefix and the nested message's own serialized size.
            size += CodedOutputStream.computeMessageSize(2, getContent());
        }
        if (!this.sender.isEmpty()) {
            size += CodedOutputStream.computeStringSize(3, getSender());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Throws InvalidProtocolBufferException on malformed bytes or a sender that is not valid
     * UTF-8; fields absent from data keep their zero, empty or null defaults.
     */
    public static ChatMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Single entry point the runtime uses for its generic operations, picked by method; branches
     * that break fall through to return DEFAULT_INSTANCE.
     */
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ChatMessage();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                ChatMessage other = (ChatMessage) arg1;
                // Presence flags are nonzero or nonempty tests, so a zero or empty value counts as
                // unset to the visitor choosing which side to keep.
                this.timestamp = visitor.visitLong(this.timestamp != 0, this.timestamp, other.timestamp != 0, other.timestamp);
                this.content = visitor.visitMessage(this.content, other.content);
                this.sender = visitor.visitString(!this.sender.isEmpty(), this.sender, !other.sender.isEmpty(), other.sender);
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
                            // 8 is (field 1 << 3) | wire type 0, the varint timestamp; a later
                            // occurrence overwrites an earlier one.
                            if (tag == 8) {
                                this.timestamp = input.readInt64();
                            } else if (tag == 18) {
                                // An already present content is merged with the newly read one
                                MessageContent2.Builder subBuilder = null;
                                if (this.content != null) {
                                    subBuilder = this.content.toBuilder();
                                }
                                this.content = input.readMessage(MessageContent2.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.content);
                                    // buildPartial skips the initialization check. Example: an
                                    // earlier content with title "a" and a later one with only
                                    // body "b" merge into one holding both.
                                    this.content = (MessageContent2) subBuilder.buildPartial();
                                }
                            } else if (tag != 26) {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                            } else {
                                // 26 is field 3 with wire type 2; invalid UTF-8 throws
                                // InvalidProtocolBufferException here.
                                this.sender = input.readStringRequireUtf8();
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors leave
                        // wrapped, carrying the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Other I/O failures become InvalidProtocolBufferException first, so
                        // callers see one exception type inside the wrapper.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // The unsynchronized read is the fast path once PARSER exists; the second check
                // inside the lock keeps two threads from each creating one.
                if (PARSER == null) {
                    synchronized (ChatMessage.class) {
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

    static {
        // Freezes the default instance when the class loads, before any builder or parser uses it.
        DEFAULT_INSTANCE.makeImmutable();
    }
}
